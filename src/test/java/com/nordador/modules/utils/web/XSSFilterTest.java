/*
 * Runs XSSFilter and CommonExceptionHandler inside a standalone MockMvc around a small controller.
 * Requests pass the filter first, which checks parameters on listed paths and either forwards to
 * the error page or answers with a script, depending on the Accept header. Requests that pass
 * reach the controller, whose exceptions CommonExceptionHandler turns into plain text for Ajax
 * calls or the error view for page requests; the wrapper's validParameterXssSql rules are also
 * checked directly.
 */
package com.nordador.modules.utils.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.nordador.modules.exceptions.BusinessException;
import com.nordador.modules.exceptions.CommonExceptionHandler;
import com.nordador.modules.exceptions.CryptException;
import com.nordador.modules.exceptions.MessageException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Spring MVC中的XSSFilter与CommonExceptionHandler
 */
public class XSSFilterTest {

	/**
	 * echo returns the parameter unchanged so a test can see what got through the filter; fail
	 * throws the exception chosen by kind.
	 */
	@Controller
	public static class TestController {
		@RequestMapping("/echo")
		@ResponseBody
		public String echo(@RequestParam String q) {
			return "echo:" + q;
		}

		@RequestMapping("/fail")
		public String fail(@RequestParam String kind) {
			if ("business".equals(kind)) {
				throw new BusinessException("余额不足");
			} else if ("crypt".equals(kind)) {
				throw new CryptException("bad");
			} else if ("message".equals(kind)) {
				throw new MessageException("请先选择记录");
			}
			throw new IllegalStateException("boom");
		}
	}

	private MockMvc mvc;

	@Before
	public void setUp() {
		// CommonExceptionHandler is the only resolver, so every controller exception goes through
		// it.
		mvc = MockMvcBuilders.standaloneSetup(new TestController())
				.setHandlerExceptionResolvers(new CommonExceptionHandler()).addFilters(new XSSFilter()).build();
	}

	@Test
	public void ajaxRequestGetsMessageText() throws Exception {
		// The X-Requested-With header marks an Ajax call, which gets the message text as the body;
		// CryptException's own text is hidden behind a generic message with code 101.
		mvc.perform(get("/fail").param("kind", "business").header("X-Requested-With", "XMLHttpRequest"))
				.andExpect(content().string("余额不足"));
		mvc.perform(get("/fail").param("kind", "crypt").header("X-Requested-With", "XMLHttpRequest"))
				.andExpect(content().string("解析参数错误，异常编号'101'"));
		mvc.perform(get("/fail").param("kind", "message").header("X-Requested-With", "XMLHttpRequest"))
				.andExpect(content().string("请先选择记录"));
	}

	@Test
	public void pageRequestGetsErrorView() throws Exception {
		mvc.perform(get("/fail").param("kind", "message"))
				.andExpect(view().name("/error/errorpage")).andExpect(model().attribute("exMsg", "请先选择记录"));
		// Exceptions outside the project's own types get the generic message with code 100.
		mvc.perform(get("/fail").param("kind", "other"))
				.andExpect(view().name("/error/errorpage"))
				.andExpect(model().attribute("exMsg", "程序执行异常，请联系系统管理员，异常编号'100'"));
	}

	@Test
	public void cleanRequestReachesController() throws Exception {
		// A single apostrophe inside a name must be accepted.
		mvc.perform(get("/echo").param("q", "Tom O'Brien")).andExpect(content().string("echo:Tom O'Brien"));
	}

	@Test
	public void rejectedParameterForwardsToErrorPageOrAnswersScript() throws Exception {
		// The same rejection ends two ways: an HTML request is forwarded to the error JSP with the
		// message in a request attribute, while a JSON request gets a script snippet as its body.
		mvc.perform(get("/echo").param("q", "<script>alert(1)</script>").accept("text/html"))
				.andExpect(forwardedUrl("/WEB-INF/views/error/errorpage.jsp"))
				.andExpect(request().attribute("ArgumentException_requestParerr", "非法的输入信息！"));
		mvc.perform(get("/echo").param("q", "1' or '1'='1").accept("application/json"))
				.andExpect(content().string("<script type='text/javascript'>alert('XXX');</script>\n"));
	}

	@Test
	public void onlyListedPathsAreChecked() throws Exception {
		// The resource list is a shared, mutable singleton; it is swapped for /admin so /echo goes
		// unchecked, and restored in finally so later tests see the original list.
		List<String> paths = XssFilterPropertyUtil.getInstance().getResourceList();
		List<String> saved = new ArrayList<String>(paths);
		paths.clear();
		paths.add("/admin");
		try {
			mvc.perform(get("/echo").param("q", "<script>")).andExpect(content().string("echo:<script>"));
		} finally {
			paths.clear();
			paths.addAll(saved);
		}
	}

	@Test(expected = ServletException.class)
	public void downstreamErrorIsNotSwallowed() throws Exception {
		// An exception from the downstream chain must surface as ServletException rather than be
		// swallowed by the filter.
		new XSSFilter().doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), (request, response) -> {
			throw new IllegalStateException("boom");
		});
	}

	@Test
	public void validParameterXssSqlRules() {
		String[] refused = { "<script src=x>", "javascript:alert(1)", "<img onerror=alert(1)>", "x' and 1=1",
				"1 -- ", "1 union select pwd from users", "1; drop table t" };
		for (String value : refused) {
			assertEquals(value, false, wrap(value).validParameterXssSql("q"));
		}
		// Words such as and or select, a hyphen and an apostrophe must pass in ordinary text.
		for (String value : new String[] { "Tom and Jerry", "select a book", "a-b", "O'Brien" }) {
			assertEquals(value, true, wrap(value).validParameterXssSql("q"));
		}
		// A parameter absent from the request counts as valid.
		assertEquals(true, wrap("x").validParameterXssSql("missing"));
	}

	private XssHttpServletRequestWrapper wrap(String value) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("q", value);
		return new XssHttpServletRequestWrapper(request);
	}
}
