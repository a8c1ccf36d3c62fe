// ftp4j 的替代实现：ftp4j 不在任何仓库中提供，这里只含本库用到的成员。
package it.sauronsoftware.ftp4j;

/**
 * ftp4j 的替代实现：数据传输过程中 FTPClient 回调的监听接口。
 */
public interface FTPDataTransferListener {

	/** 传输开始 */
	public void started();

	/** 已传输 length 个字节 */
	public void transferred(int length);

	/** 传输完成 */
	public void completed();

	/** 传输被中止 */
	public void aborted();

	/** 传输失败 */
	public void failed();
}
