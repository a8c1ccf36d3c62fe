/*
 * Servlet filter that wraps each request in XssHttpServletRequestWrapper and rejects the request
 * if any parameter fails the wrapper's validParameterXssSql check. Prefixes from
 * XssFilterPropertyUtil limit checking to matching servlet paths, and an empty list means every
 * request is checked. A failing parameter name is raised as MessageException. It is answered by
 * forwarding to the error page when the client accepts HTML, otherwise by writing a script alert.
 * Other errors become ServletException. Requests that pass go down the chain as the wrapper.
 */
package com.nordador.modules.utils.web;

import com.nordador.modules.exceptions.MessageException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.helpers.LogLog;

/**
 * xss注入过滤处理
 */
public class XSSFilter implements Filter {


	/**
	 * 销毁前，操作资源。
	 */
	public void destroy() {

	}

	/**
	 * 过滤参数，验证是否存在非法内容。
	 */
	public void doFilter(ServletRequest servletrequest,
			ServletResponse servletresponse, FilterChain chain)
			throws IOException, ServletException {
		// Set before the wrapper reads any parameter, since the request encoding only affects
		// parameters parsed afterwards.
		servletrequest.setCharacterEncoding("UTF-8");
		servletresponse.setCharacterEncoding("UTF-8");
		HttpServletRequest request = (HttpServletRequest) servletrequest;
		HttpServletResponse response = (HttpServletResponse) servletresponse;
		XssHttpServletRequestWrapper xssRequest = new XssHttpServletRequestWrapper(request);
		try {
			XssFilterPropertyUtil xssProperty = XssFilterPropertyUtil.getInstance();
			List<String> valueList = xssProperty.getResourceList();
			String servletPath = request.getServletPath();
			if (!valueList.isEmpty()) {
				boolean findpathstr = false;
				for (String pathstr : valueList) {
					// A plain prefix match: an entry /admin covers /admin/user.do and also
					// /administrator.
					if (servletPath.startsWith(pathstr)) {
						findpathstr = true;
						break;
					}
				}
				if (findpathstr) {
					Enumeration<String> parments = xssRequest
							.getParameterNames();
					while (parments.hasMoreElements()) {
						String parname = parments.nextElement();// 得到参数名
						if (!xssRequest.validParameterXssSql(parname)) {
							throw new MessageException(parname);
						}
					}
				}
			} else {
				Enumeration<String> parments = xssRequest.getParameterNames();
				while (parments.hasMoreElements()) {
					String parname = parments.nextElement();// 得到参数名
					if (!xssRequest.validParameterXssSql(parname)) {
						throw new MessageException(parname);
					}
				}
			}
			chain.doFilter(xssRequest, servletresponse);
		} catch (MessageException e) {
			//接受html则转发到错误页面，否则输出脚本提示
			String accept=request.getHeader("Accept");
			System.out.println(accept);
			if(StringUtils.isNotBlank(accept) && accept.indexOf("html")>-1) {
				xssRequest.setAttribute("ArgumentException_requestParerr","非法的输入信息！");
				xssRequest.getRequestDispatcher("/WEB-INF/views/error/errorpage.jsp").forward(request, response);
			} else {
				response.setContentType("text/html;charset=UTF-8");
				PrintWriter out = response.getWriter();
				out.println("<script type='text/javascript'>alert('XXX');</script>");
				out.close();
			}
		} catch (Exception e) {
			//其他错误记录日志后抛出
			e.printStackTrace();
			LogLog.error("请求参数过滤检查出错：", e);
			throw new ServletException(e);
		}
	}


	/**
	 * 启动之前执行，初始化资源
	 */
	public void init(FilterConfig config) throws ServletException {
		
	}
}
