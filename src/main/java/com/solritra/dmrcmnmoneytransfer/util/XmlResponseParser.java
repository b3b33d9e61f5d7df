/*
 * Reads the outcome of a biometric capture from the PID XML that the RD service returns. It parses
 * the text as UTF-8 into a DOM and takes errCode and errInfo from the first Resp element.
 */
package com.solritra.dmrcmnmoneytransfer.util;

import androidx.core.util.Pair;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads the result of an RD service capture: the PID data's Resp element. */
public class XmlResponseParser {
    /** The Resp element's errCode and errInfo ("0" means captured), or null when the XML cannot be read. */
    public static Pair<String, String> parse(String pidXml) {
        try {
            NodeList responses = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(pidXml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("Resp");
            // A document with no Resp element is treated like unreadable XML and gives null.
            if (responses.getLength() == 0) {
                return null;
            }
            Element response = (Element) responses.item(0);
            // getAttribute returns an empty string, not null, for a missing attribute.
            return new Pair<>(response.getAttribute("errCode"), response.getAttribute("errInfo"));
        } catch (Exception e) {
            return null;
        }
    }
}
