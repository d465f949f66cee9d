/*
 * Exports the rule list with XMLEncoder and imports it with XMLDecoder. Before decoding, a SAX
 * pass checks every element name, attribute name, class name and method name against fixed sets.
 * Import returns null on any failure and logs the XML. The URL methods fetch through the request
 * factory wrapper and reject any status other than 200 with ResponseException. Their response
 * handlers pass the result out through a one-element array, because a lambda cannot assign a local
 * variable.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.impl;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.ResponseException;
import com.cyrovik.dashboardhub.app.RequestFactoryWrapper;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.DashboardFilterRulesController;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.DashboardFilterRulesFileController;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@Service
public class DashboardFilterRulesFileControllerImpl implements DashboardFilterRulesFileController {

    private static final Logger LOG = LoggerFactory.getLogger(DashboardFilterRulesFileControllerImpl.class);

    // What getDashboardFilterRulesAsXml writes: the elements, the classes and the methods that XMLDecoder may use.
    private static final Set<String> XML_ELEMENTS = new HashSet<>(Arrays.asList(
            "java", "object", "void", "class", "null", "string", "int", "long", "boolean"));
    /**
     * A class name can appear in a class attribute or as the text of a class element, and
     * endElement checks the latter against this same set.
     */
    private static final Set<String> XML_CLASSES = new HashSet<>(Arrays.asList(
            "java.beans.XMLDecoder", "java.util.ArrayList", "java.util.Date", "java.lang.Enum",
            DashboardFilterRule.class.getName(), DashboardFilterRule.DashboardLocation.class.getName()));
    /**
     * "add" is how the encoder writes list entries. Any other method attribute value is refused.
     */
    private static final Set<String> XML_METHODS = new HashSet<>(Arrays.asList("add", "valueOf"));
    /**
     * These attributes are accepted by name with any value, unlike class and method, whose values
     * are checked.
     */
    private static final Set<String> XML_ATTRIBUTES = new HashSet<>(Arrays.asList("version", "property", "id", "idref"));

    @Inject
    private RequestFactoryWrapper requestFactory;

    @Inject
    private DashboardFilterRulesController dashboardFilterRulesController;

    @Override
    public String getDashboardFilterRulesAsXml() {
        // The rules come sorted by priority, so the file lists them in priority order.
        List<DashboardFilterRule> filterRules = dashboardFilterRulesController.getDashboardFilterRules();
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        XMLEncoder encoder =
                new XMLEncoder(writer);
        encoder.writeObject(filterRules);
        // Closing finishes the document and flushes it into the buffer, so the buffer is only read
        // afterwards.
        encoder.close();
        // Encoded with the platform default charset, as is xml.getBytes on import, so both
        // directions agree on one JVM.
        return new String(writer.toString());
    }

    @Override
    public List<DashboardFilterRule> getDashboardFilterRulesFromXml(String xml) {
        List<DashboardFilterRule> rule = null;
        // A null xml fails here inside the try, is logged, and null is returned.
        try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes()))) {
            // The decoder reads nothing before readObject, so a refused file is never decoded.
            checkXmlNamesOnlyFilterRules(xml);
            // A root object that is not a List makes the cast throw and null is returned; the
            // element types are not checked by the cast.
            rule = (List<DashboardFilterRule>) decoder.readObject();
        } catch (Exception e) {
            LOG.error("Error reading a filter rule from a xml: {}", xml, e);
        }

        return rule;
    }

    /**
     * XMLDecoder creates any class and calls any method that a file names, so a file is decoded only when it names
     * nothing beyond the rule list that getDashboardFilterRulesAsXml writes.
     */
    private static void checkXmlNamesOnlyFilterRules(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Refusing any DOCTYPE keeps the document from declaring entities or loading an external
        // DTD.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes()), new DefaultHandler() {
            private final StringBuilder text = new StringBuilder();

            @Override
            public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
                boolean allowed = XML_ELEMENTS.contains(name);
                // Stops at the first failing attribute. For example, a void element with method
                // add passes, but an object element with class java.io.File fails.
                for (int i = 0; allowed && i < attributes.getLength(); i++) {
                    String attribute = attributes.getQName(i);
                    allowed = "class".equals(attribute) ? XML_CLASSES.contains(attributes.getValue(i))
                            : "method".equals(attribute) ? XML_METHODS.contains(attributes.getValue(i))
                            : XML_ATTRIBUTES.contains(attribute);
                }
                if (!allowed) {
                    throw new SAXException("Not a filter rule element: " + name);
                }
                // The text buffer is cleared at each start tag, so a class element's end sees only
                // its own text.
                text.setLength(0);
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String name) throws SAXException {
                if ("class".equals(name) && !XML_CLASSES.contains(text.toString().trim())) {
                    throw new SAXException("Not a filter rule class: " + text);
                }
            }
        });
    }

    @Override
    public InputStream getInputStreamFromUrl(String url) throws ResponseException {
        Request request = requestFactory.createRequest(Request.MethodType.GET, url);
        // Stays null unless the handler completes.
        final InputStream[] responseInputStream = new InputStream[1];

        request.execute(response -> {
            if (response.getStatusCode() != 200) {
                LOG.error("The following status code was returned when trying to get input stream from URL " + url + " - " + response.getStatusCode());
                throw new ResponseException("Unexpected status code " + response.getStatusCode() + " from URL " + url);
            }
            // The whole body is copied into memory in 4096-byte chunks and the network stream is
            // closed. The returned stream therefore no longer depends on the connection.
            try (InputStream body = response.getResponseBodyAsStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = body.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                responseInputStream[0] = new ByteArrayInputStream(buffer.toByteArray());
            } catch (IOException e) {
                // The handler may only throw ResponseException, so read failures are wrapped.
                throw new ResponseException(e);
            }
        });

        return responseInputStream[0];
    }

    @Override
    public String getJsonFromUrl(String url) throws ResponseException {
        return getJsonFromUrl(url, null, null);
    }

    @Override
    public String getJsonFromUrl(String url, String username, String password) throws ResponseException {
        Request request = requestFactory.createRequest(Request.MethodType.GET, url);
        request.setHeader("Accept", "application/json");

        // Both username and password must be non-blank; one alone sends no Authorization header.
        if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
            // Basic authentication encodes "username:password" in Base64, using the platform
            // default charset for the bytes.
            String token = Base64.getEncoder().encodeToString((username + ":" + password).getBytes());
            request.setHeader("Authorization", "Basic " + token);
        }

        final String[] responseString = new String[1];

        request.execute(response -> {
            if (response.getStatusCode() != 200) {
                LOG.error("The following status code was returned when trying to get JSON from URL " + url + " - " + response.getStatusCode());
                throw new ResponseException("Unexpected status code " + response.getStatusCode() + " from URL " + url);
            }
            responseString[0] = response.getResponseBodyAsString();
        });

        return responseString[0];
    }
}
