/*
 * Parameters of one drive-script test case; toString prints them comma-separated after a fixed
 * literal prefix, leaving out time.
 */
package com.welvador.aftm.holders;

import java.util.List;

public class TestCases 
{
	private String title;
	private Double size;
	private int interval;
    private int count; 
    private int links;
    private int time;
    private List<String> urls;
    
	@Override
	public String toString() {
		return "{member.name()}="+title+", "+size+", "+interval+", "+count+", "+links+", "+urls;
	}
}
