/*
 * Three fixed, lazily created shared slots, each holding one BrowseHolder that callers store and
 * read through synchronized accessors.
 */
package com.welvador.aftm.holders;

public class BrowseHolderHolder
{
	private static volatile BrowseHolderHolder instance1 = null;
	private static volatile BrowseHolderHolder instance2 = null;
	private static volatile BrowseHolderHolder instance3 = null;

	private BrowseHolder browseHolder;
	
	/**
	 * Creates slot 1 on first call and returns that same object afterwards; slots 2 and 3 work the
	 * same way but are separate, so a BrowseHolder set on one is not seen through another.
	 */
	public static BrowseHolderHolder getInstance1() {
		if(instance1==null)
			instance1 = new BrowseHolderHolder();
		
		return instance1;
	}
	
	public static BrowseHolderHolder getInstance2() {
		if(instance2==null)
			instance2 = new BrowseHolderHolder();
		
		return instance2;
	}
	
	public static BrowseHolderHolder getInstance3() {
		if(instance3==null)
			instance3 = new BrowseHolderHolder();
		
		return instance3;
	}

	private BrowseHolderHolder() {}

	/**
	 * Returns null until setBrowseHolder has run on this slot.
	 */
	public synchronized BrowseHolder getBrowseHolder() {
		return browseHolder;
	}
	public synchronized void setBrowseHolder(BrowseHolder browseHolder) {
		this.browseHolder = browseHolder;
	}
	
}
