/*
 * Carries one file part for HttpFormUtil.post: the bytes, the file name written as filename, the
 * form field name and the Content-Type header value. The data array is stored and returned as
 * given, without copying.
 */
package com.seltaro;

/**
 * 上传的一个文件
 */
public class FormFile {
	private String filname;
	private byte[] data;
	private String formname;
	private String contentType;

	public FormFile(String filname, byte[] data, String formname, String contentType) {
		this.filname = filname;
		this.data = data;
		this.formname = formname;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormname() {
		return formname;
	}

	public String getContentType() {
		return contentType;
	}
}
