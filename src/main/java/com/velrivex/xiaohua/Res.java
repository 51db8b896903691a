/*
 * Exposes one instance of each nested R class as a static field, so resource ids can be read as
 * Res.string.quit, as GameAct does, instead of R.string.quit.
 */
package com.velrivex.xiaohua;

/**
 * 封装资源ID
 */
public class Res {
	public final static R.id id = new R.id();
	public final static R.anim anim = new R.anim();
	public final static R.array array = new R.array();
	public final static R.attr attr = new R.attr();
	public final static R.dimen dimen = new R.dimen();
	public final static R.drawable drawable = new R.drawable();
	public final static R.layout layout = new R.layout();
	public final static R.string string = new R.string();
	public final static R.style style = new R.style();
	public final static R.styleable styleable = new R.styleable();
	// 菜单栏ID
	public static final R.menu menu = new R.menu();
	public static final R.color color = new R.color();

}
