package com.syladex.frame.env;

/**
 * データソースのテスト
 */
public class DataSourceTest {
	
	/** mainメソッド */
	public static void main(String[] args) {
	}
}
