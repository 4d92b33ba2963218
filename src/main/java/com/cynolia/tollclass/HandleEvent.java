/*
 * Carries a message string and optional payloads between components through EventBus. The payloads
 * are ids, an image folder, a list of image paths, or content with start and end times. Receivers
 * choose the action by the message; for example, PhotoChoiceActivity acts on "imgfolder" by
 * reading the folder. Each constructor fills only its own fields and leaves the rest null. A
 * receiver should therefore read only the fields its message implies.
 */
package com.cynolia.tollclass;

import com.cynolia.entity.ImgFolder;

import java.util.List;

/**
 * EventBus事件实体
 */
public class HandleEvent {
	private String mMsg;
	private String cIds;
	private ImgFolder imgFolder;

	private String content;
	private String stime;
	private String etime;


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public HandleEvent(String msg){
		mMsg=msg;
	}

	public HandleEvent(String msg,String ids){
		mMsg=msg;
		cIds=ids;
	}
	public HandleEvent(String msg,String stime,String etime,String ids,String content){
		mMsg=msg;
		cIds=ids;
		this.content = content;
		this.stime = stime;
		this.etime = etime;
	}
	public HandleEvent(String msg,ImgFolder imgFolder){
		mMsg=msg;
		this.imgFolder=imgFolder;
	}

	public HandleEvent(String msg,List<String> listImgWholePaths){
		mMsg=msg;
		// The field is declared further down, beside its getter; this stores the caller's list
		// reference itself, not a copy.
		this.listImgWholePaths=listImgWholePaths;
	}

	public String getMsg() {
		return mMsg;
	}

	private List<String> listImgWholePaths;
	public ImgFolder getImgFolder() {
		return imgFolder;
	}

	public void setImgFolder(ImgFolder imgFolder) {
		this.imgFolder = imgFolder;
	}

	public List<String> getListImgWholePaths() {
		return listImgWholePaths;
	}

	public void setListImgWholePaths(List<String> listImgWholePaths) {
		this.listImgWholePaths = listImgWholePaths;
	}

	public String getcIds() {
		return cIds;
	}

	public void setcIds(String cIds) {
		this.cIds = cIds;
	}


}
