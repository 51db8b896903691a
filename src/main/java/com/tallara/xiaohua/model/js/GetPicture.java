/*
 * Callback that supplies a picture URL and receives either a PictureBean list or a failure.
 */
package com.tallara.xiaohua.model.js;

import com.tallara.xiaohua.model.local.PictureBean;

import java.util.List;

public interface GetPicture {
	public  void successed(List<PictureBean> list);
	public  void failed();
	public String getPicUrl();
}
