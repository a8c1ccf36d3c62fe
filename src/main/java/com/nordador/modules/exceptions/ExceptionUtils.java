/*
 * Logs where an exception arose in project code. The first stack frame whose class name contains
 * "com.nordador" is logged as file, method and line, then the whole exception is logged.
 */
package com.nordador.modules.exceptions;

import org.apache.log4j.Logger;

/**
 * 公共异常处理类
 */
public class ExceptionUtils {

	private static Logger log = Logger.getLogger(ExceptionUtils.class);
	
	/**
	 * 打印出系统异常
	 * @param e
	 */
	public static String printOurCodeException(Exception e){
		String msg = "";
		for (StackTraceElement trace : e.getStackTrace()) {
			if(-1 != trace.getClassName().indexOf("com.nordador")) {
				log.error("出错类名：" + trace.getFileName());
				log.error("方法名：" + trace.getMethodName());
				log.error("所在行：" + trace.getLineNumber());
				msg = "出错类名：" + trace.getFileName() + " 方法名：" + trace.getMethodName() + " 所在行：" + trace.getLineNumber();
				break;
			}
		}
		log.error(e.getMessage(), e);
		
		// Holds that frame's description, or "" when no frame matched.
		return msg;
	}
}
