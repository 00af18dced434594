/*
 * Extends the tagged field store with an ordered list of child value objects, two count holders, a
 * message helper, and three fixed-key slots kept in the inherited fields map. Children are added,
 * read and removed by position.
 */
package com.syladex.frame.vo;

import com.syladex.frame.msg.MessageHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class ValueObject extends DynamicObject implements Cloneable {

	private static final long serialVersionUID = -6110649646808087145L;

	/**
	 * Children in insertion order; duplicates and repeats of the same instance are kept.
	 */
	protected ArrayList<ValueObject> list = new ArrayList<ValueObject>();

	protected int count;
	protected int counts[];

	/**
	 * 原报文消息
	 */
	protected MessageHelper message;

	public MessageHelper getMessage() {
		return message;
	}

	public void setMessage(MessageHelper message) {
		this.message = message;
	}

	public int[] getCounts() {
		return counts;
	}

	public void setCounts(int[] counts) {
		this.counts = counts;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * 向ValueObject对象中添加子ValueObject对象
	 * 
	 * @param element
	 */
	public void add(ValueObject element) {
		list.add(element);
	}

	/**
	 * 返回ValueObject对象实例的一个克隆实例
	 * 
	 * @return 返回当前对象实例的一个克隆实例(Object类型)
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies references only, so the clone shares this list and both field maps
		// with the original.
		return super.clone();
	}

	/**
	 * 返回包含当前ValueObject对象中子ValueObject对象的ArrayList对象
	 * 
	 * @return 包含当前ValueObject对象中子ValueObject对象的ArrayList对象
	 */
	public ArrayList<ValueObject> get() {
		// Returns the live list, so changes made through it show in size and get(int).
		return list;
	}

	public Iterator<ValueObject> getIterator() {
		return list.iterator();
	}

	/**
	 * 返回当前ValueObject对象中指定位置(index)的子ValueObject对象
	 * 
	 * @return 当前ValueObject对象中指定位置(index)的子ValueObject对象
	 */
	public ValueObject get(int index) {
		// Checks bounds itself to give messages such as "3 >= 2" for index 3 with two children.
		if (index < 0) {
			throw new IndexOutOfBoundsException("index < 0");
		}
		if (index >= list.size()) {
			throw new IndexOutOfBoundsException(index + " >= " + list.size());
		}
		return list.get(index);
	}

	/**
	 * 删除当前ValueObject对象中指定位置(index)的子ValueObject对象
	 */
	public void remove(int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("index < 0");
		}
		if (index >= list.size()) {
			throw new IndexOutOfBoundsException(index + " >= " + list.size());
		}
		// Later children shift down one index.
		list.remove(index);
	}

	/**
	 * 返回ValueObject对象的子ValueObject对象个数
	 * 
	 * @return 返回子ValueObject对象个数
	 */
	public int size() {
		return list.size();
	}

	public Object getPagedArray() {
		return null;
	}

	public void setDataVO(Object vo) {
		// These slots bypass fieldTypes, so getType returns null for them; this key and the header
		// key start lower-case, while the code slot uses "CodeVO".
		this.fields.put("dataVO", vo);
	}

	public Object getDataVO() {
		return this.fields.get("dataVO");
	}

	public void setCodeVO(Object vo) {
		this.fields.put("CodeVO", vo);
	}

	public Object getCodeVO() {
		return this.fields.get("CodeVO");
	}

	public void setHeaderVO(Object vo) {
		this.fields.put("headerVO", vo);
	}

	public Object getHeaderVO() {
		return this.fields.get("headerVO");
	}

}
