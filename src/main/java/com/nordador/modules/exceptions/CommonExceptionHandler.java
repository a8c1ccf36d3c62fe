/*
 * Spring MVC exception resolver that turns any exception escaping a controller into a message for
 * the user. A MessageException passes its own message through and is logged only at debug level.
 * Every other exception is matched against an if-else chain: business and flow exceptions keep
 * their own message, and the rest get a fixed text with a numbered code. These are all logged
 * through ExceptionUtils. Ajax requests, recognised by the X-Requested-With header, get the
 * message written straight into the response body. Other requests get the "/error/errorpage" view
 * with the message under "exMsg".
 */
package com.nordador.modules.exceptions;

import com.nordador.modules.utils.json.JsonMapper;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller层异常统一处理
 */
public class CommonExceptionHandler implements HandlerExceptionResolver{

	private JsonMapper json = new JsonMapper();

	// 日志类
	private static Logger logger = Logger.getLogger(CommonExceptionHandler.class);

	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception) {
		// 根据不同异常设置错误信息
		String EX = "exMsg";
		String errorMsg = "";
		Map<String, Object> model = new HashMap<String, Object>();
		if(exception instanceof MessageException){
			errorMsg = exception.getMessage();
			model.put(EX, exception.getMessage());
			logger.debug(exception.getMessage(),exception);
		}else {
			// The first matching instanceof wins, so a subclass must be tested before any
			// superclass listed in the chain. Otherwise it would get the superclass's message.
			if(exception instanceof BusinessException){
				errorMsg = exception.getMessage();
			}else if(exception instanceof FlowException){
				//流程Flow中抛出的异常
				errorMsg = exception.getMessage();
			}else if(exception instanceof CryptException){
				//加密算法异常
				errorMsg = "解析参数错误，异常编号'101'";
			}else if(exception instanceof SQLException){
				errorMsg = "执行数据库查询出错，请联系系统管理员，异常编号'102'";
			}else if(exception instanceof DataAccessException){
				errorMsg = "执行数据库查询出错，请联系系统管理员，异常编号'103'";
			}else if(exception instanceof NullPointerException){
				// 空指针异常
				errorMsg = "数据未初始化或者不存在，请联系系统管理员，异常编号'104'";
			}else if(exception instanceof ClassCastException){
				//数据类型转换异常
				errorMsg = "数据执行异常，请联系系统管理员，异常编号'105'";
			}else if(exception instanceof NumberFormatException){
				//字符串转数字异常
				errorMsg = "数据执行异常，请联系系统管理员，异常编号'106'";
			}else if(exception instanceof ArgumentNotException){
				errorMsg = "参数超范围类型异常，请联系系统管理员，异常编号'107'";
			}else if(exception instanceof SessionTimeOutException){
				errorMsg = "登录超时，请重新登录，异常编号'108'";
			}else if(exception instanceof AuthenticationException){
				errorMsg = "没有权限访问，请联系系统管理员，异常编号'109'";
			}else{
				// Fallback for every type not listed above. For example, an IllegalStateException
				// ends up here with code '100'.
				errorMsg = "程序执行异常，请联系系统管理员，异常编号'100'";
			}
			
			// Logs the first project stack frame and the full trace; the returned text is not used
			// here.
			ExceptionUtils.printOurCodeException(exception);
			model.put(EX, errorMsg);
		}
		
		// 判断是Ajax请求还是页面请求,Ajax请求不需要返回ModelAndView类型的结果,而应该返回文本信息
		String requestType = request.getHeader("X-Requested-With");
		// Browsers only send this header value for requests made through XMLHttpRequest, so
		// ordinary page loads take the view branch.
		boolean isAjaxRequest = "XMLHttpRequest".equals(requestType);
		if (isAjaxRequest) {
			response.setContentType("text/json;charset=UTF-8");
			try {
				PrintWriter writer = response.getWriter();
				writer.write(errorMsg);
				writer.flush();
			} catch (IOException e) {
			}
			// An empty ModelAndView tells Spring the exception is handled and that no view is to
			// be rendered, because the body has already been written.
			return new ModelAndView();
		}
		return new ModelAndView("/error/errorpage", model);
	}

}
