/*
 * Describes one image folder; count starts at 0 until something sets it.
 */
package com.veldabex.laundry.demain;

import java.util.List;

/**
 * 封装图片文件夹信息
 * 
 */
public class ImageBucket {
	public int count = 0;//文件夹中图片的个数
	public String bucketName;//文件夹名称
	public List<ImageItem> imageList;//文件夹中图片的list列表
}
