// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: a request body
// holding a file's bytes.
package com.lidroid.xutils.http.client.entity;

import java.io.File;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;

public class FileUploadEntity extends FileEntity {

	public FileUploadEntity(File file, String contentType) {
		super(file, ContentType.create(contentType));
	}
}
