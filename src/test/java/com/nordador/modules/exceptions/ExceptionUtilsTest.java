/*
 * Checks that ExceptionUtils formats the first stack frame of a project exception as file name,
 * method name and line.
 */
package com.nordador.modules.exceptions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ExceptionUtils找出本项目代码中的出错位置
 */
public class ExceptionUtilsTest {

	@Test
	public void printsFirstFrameInOurCode() {
		Exception e = new IllegalStateException("boom");
		// The exception is built in this method, so its top frame gives the expected line.
		int line = e.getStackTrace()[0].getLineNumber();
		assertEquals("出错类名：ExceptionUtilsTest.java 方法名：printsFirstFrameInOurCode 所在行：" + line,
				ExceptionUtils.printOurCodeException(e));
	}
}
