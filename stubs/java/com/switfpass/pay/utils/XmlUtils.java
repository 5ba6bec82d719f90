// Stand-in for the SwiftPass SDK's XmlUtils (the SwiftPass SDK is not served by any registry).
// It does the real work: a flat map to an <xml> document and back.
package com.switfpass.pay.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/** toXml(Map) for the request body and parse(String) for the gateway's answer. */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * {@code <xml><k1>v1</k1><k2>v2</k2></xml>}, keys in sorted order, values XML-escaped,
     * a {@code null} value as an empty element.
     */
    public static String toXml(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<xml>");
        if (params != null) {
            List<String> keys = new ArrayList<String>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                sb.append('<').append(key).append('>');
                escape(sb, params.get(key));
                sb.append("</").append(key).append('>');
            }
        }
        return sb.append("</xml>").toString();
    }

    /**
     * The root element's child elements as name → text (CDATA included). A document with a
     * DOCTYPE is refused; malformed input throws.
     */
    public static Map<String, String> parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(false);
        f.setExpandEntityReferences(false);
        trySetFeature(f, "http://apache.org/xml/features/disallow-doctype-decl", true);
        trySetFeature(f, "http://xml.org/sax/features/external-general-entities", false);
        trySetFeature(f, "http://xml.org/sax/features/external-parameter-entities", false);
        if (xml != null && xml.contains("<!DOCTYPE")) {
            throw new IllegalArgumentException("DOCTYPE not allowed");
        }
        DocumentBuilder b = f.newDocumentBuilder();
        Document doc = b.parse(new InputSource(new StringReader(xml)));
        Map<String, String> map = new HashMap<String, String>();
        Element root = doc.getDocumentElement();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                map.put(n.getNodeName(), n.getTextContent());
            }
        }
        return map;
    }

    private static void trySetFeature(DocumentBuilderFactory f, String name, boolean value) {
        try {
            f.setFeature(name, value);
        } catch (Exception e) {
            // the platform's parser does not know this feature; the DOCTYPE check still applies
        }
    }

    private static void escape(StringBuilder sb, String s) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
    }
}
