/*
 * Holds the playback addresses for one video, one per protocol (rtmp, rtsp, http-flv, hls), plus a
 * general url, an expiry value, a comment and an error code and message. All fields are private
 * and reached only through plain getters and setters with no logic.
 */
package com.drametro.parent.bean;

public class VideoSourceUrlBean {

  /**
   * getUrl does not fall back to any of the protocol fields; each getter returns only its own
   * field, null if never set.
   */
  private String url;//播放地址
  private String video_rtmp_url;//rtmp播放地址
  private String video_rtsp_url;//rtsp播放地址
  private String video_http_url;//http-flv播放地址
  private String video_m3u8_url;//hls播放地址

  /**
   * An int, so an unset expiry reads as 0.
   */
  private int expiresIn;//失效时间

  private String comment;
  /**
   * The error code is text, so compare it with equals rather than ==.
   */
  private String errorNo;//返回错误码
  private String errorMsg;//返回错误信息

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getVideo_rtmp_url() {
    return video_rtmp_url;
  }

  public void setVideo_rtmp_url(String video_rtmp_url) {
    this.video_rtmp_url = video_rtmp_url;
  }

  public String getVideo_rtsp_url() {
    return video_rtsp_url;
  }

  public void setVideo_rtsp_url(String video_rtsp_url) {
    this.video_rtsp_url = video_rtsp_url;
  }

  public String getVideo_http_url() {
    return video_http_url;
  }

  public void setVideo_http_url(String video_http_url) {
    this.video_http_url = video_http_url;
  }

  public String getVideo_m3u8_url() {
    return video_m3u8_url;
  }

  public void setVideo_m3u8_url(String video_m3u8_url) {
    this.video_m3u8_url = video_m3u8_url;
  }

  public int getExpiresIn() {
    return expiresIn;
  }

  public void setExpiresIn(int expiresIn) {
    this.expiresIn = expiresIn;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getErrorNo() {
    return errorNo;
  }

  public void setErrorNo(String errorNo) {
    this.errorNo = errorNo;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }
}
