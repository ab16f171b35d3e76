/*
 * Plain holder for one log entry's app, tag, text and level.
 */
package cn.com.telratec.qyq.util;

class LogStruct {
	public String m_app;
	public String m_tag;
	public String m_text;
	public int m_level;
}
