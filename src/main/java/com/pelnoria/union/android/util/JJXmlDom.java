package com.pelnoria.union.android.util;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 获取XML的Dom解析
 */
public class JJXmlDom {
	private Element root;

	/**
	 * 把XML数据用DOM方式解析
	 * 
	 * @param xmlStr
	 *            需要解析xml字符串
	 * @throws Exception
	 */
	public JJXmlDom(String xmlStr) throws Exception {
		// Set first so root is never left with a stale value if parsing throws.
		root = null;
		Document doc = parseStr(xmlStr);
		root = doc.getDocumentElement();
	}

	/**
	 * @param xmlStr
	 *            xml字符串
	 * @return 返回解析后的Document对象
	 * @throws Exception
	 */
	private Document parseStr(String xmlStr) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Turns off external entity resolution so the parsed text cannot pull in outside files
			// or URLs.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 部分解析器不支持这些特性
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xmlStr);
		InputSource is = new InputSource(sr);
		Document doc = builder.parse(is);
		return doc;
	}

	/**
	 * @param element
	 *            要获取值的节点
	 * @return 获取该对象的值,返回字符串
	 */
	private String getValue(Element element) {
		return element.getFirstChild().getNodeValue();
	}

	/**
	 * @param elementStr
	 *            获取子节点的坐标轴,必须用双层数组 { { "配置项" }, { "系统", "2" }, { "应用", "ymall", "name" }
	 *            }
	 * @return 获取该对象的值,返回字符串
	 * @throws Exception
	 */
	public String getValue(String elementStr[][]) throws Exception {
		// Throws NullPointerException when the element has no child node, such as an empty tag.
		return getElement(elementStr).getFirstChild().getNodeValue();
	}

	/**
	 * @param element
	 *            要获取值的节点
	 * @param attributeName
	 *            节点属性的Name
	 * @return 获取该对象的值,返回字符串
	 */
	private String getAttribute(Element element, String attributeName) {
		return element.getAttribute(attributeName);
	}

	/**
	 * @param elementStr
	 *            获取子节点的坐标轴,必须用双层数组 { { "配置项" }, { "系统", "2" }, { "应用", "ymall", "name" }
	 *            }
	 * @param attributeName
	 *            节点属性的Name
	 * @return 获取该节点的属性值
	 * @throws Exception
	 */
	public String getAttribute(String elementStr[][], String attributeName)
			throws Exception {
		return getElement(elementStr).getAttribute(attributeName);
	}

	/**
	 * @param elementStr
	 *            获取子节点的坐标轴,必须用双层数组 { { "配置项" }, { "系统", "2" }, { "应用", "ymall", "name" }
	 *            }
	 * @param childName
	 *            子节点名称
	 * @return 返回子节点的数量
	 * @throws Exception
	 */
	public int getLength(String elementStr[][], String childName)
			throws Exception {
		// Counts descendants at any depth, not only direct children.
		return getElement(elementStr).getElementsByTagName(childName)
				.getLength();
	}

	/**
	 * 通过坐标轴获取Xml文档的DOM节点
	 * 
	 * @param elementStr
	 *            获取子节点的坐标轴,必须用双层数组 { { "配置项" }, { "系统", "2" }, { "应用", "ymall", "name" }
	 *            }
	 * @return 返回当前节点
	 * @throws Exception
	 */
	private Element getElement(String elementStr[][]) throws Exception {
		Element element = root;
		if (root != null && elementStr != null && elementStr.length > 0)
			for (int i = 0; i < elementStr.length; i++)
				if (elementStr[i].length == 3)
					element = getChildElement(element, elementStr[i][0],
							elementStr[i][1], elementStr[i][2]);
				else if (elementStr[i].length == 2)
					element = getChildElement(element, elementStr[i][0],
							Integer.valueOf(elementStr[i][1]).intValue());
				else if (elementStr[i].length == 1)
					element = getChildElement(element, elementStr[i][0], 1);
				else
					throw new Exception("传入的索引数据异常");

		return element;
	}

	/**
	 * 获取一个子节点
	 * 
	 * @param parentElement
	 *            父节点
	 * @param childName
	 *            子节点的Name
	 * @param attributeName
	 *            子节点属性里的Name
	 * @param attributeValue
	 *            子节点属性里的Value
	 * @return 返回的当前节点
	 * @throws Exception
	 */
	private Element getChildElement(Element parentElement, String childName,
			String attributeName, String attributeValue) throws Exception {
		// getElementsByTagName searches all descendants, so a same-named element nested deeper
		// also counts toward uniqueness.
		NodeList list = parentElement.getElementsByTagName(childName);
		Element curElement = null;
		int count = 0;
		Element child = null;
		String value = null;
		for (int i = 0; i < list.getLength(); i++) {
			child = (Element) list.item(i);
			// A missing attribute reads as an empty string, so an empty attributeValue matches
			// every element without it.
			value = child.getAttribute(attributeName);
			if (value.equals(attributeValue)) {
				curElement = child;
				count++;
			}
		}
		if (count == 0)
			throw new Exception("找不到个符合条件的子节点！");
		if (1 < count)
			throw new Exception("找到多个符合条件的子节点！");
		else
			return curElement;
	}

	/**
	 * 
	 * @param parentElement 父节点
	 * @param childName 子节点的Name
	 * @param index 下标
	 * @return 返回的当前节点
	 * @throws Exception
	 */
	private Element getChildElement(Element parentElement, String childName,
			int index) throws Exception {
		NodeList list = parentElement.getElementsByTagName(childName);
		Element curElement = null;
		// With exactly one match the index is ignored, so a path of {"x", "5"} still returns that
		// single element.
		if (1 == list.getLength()) {
			curElement = (Element) list.item(0);
		} else if (1 < list.getLength()) {
			// The index is one-based; out of range yields null from item(), which fails at the next
			// step or read.
			curElement = (Element) list.item(index - 1);
		} else if (list.getLength() == 0) {
			throw new Exception("找不到个符合条件的子节点" + childName);
		} else {
			Log.e("Exceptionkey",childName);
			throw new Exception("找到多个符合条件的子节点" + childName);
		}
		return curElement;
	}
}
