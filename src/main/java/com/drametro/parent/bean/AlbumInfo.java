/*
 * Server answer for the album list: the BaseInfo status fields plus an array of albums, each an id
 * and a name.
 */
package com.drametro.parent.bean;

/**
 * 相册列表信息类
 * 
 */
public class AlbumInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public Album[] result;// 相册列表

	public static class Album {
		private String album_id;// 相册ID
		private String album_name;// 相册名称

		public String getAlbum_id() {
			return album_id;
		}

		public String getAlbum_name() {
			return album_name;
		}
	}
}
