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
import java.util.Base64;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DashboardFilterRulesFileControllerImpl implements DashboardFilterRulesFileController {

    private static final Logger LOG = LoggerFactory.getLogger(DashboardFilterRulesFileControllerImpl.class);

    @Inject
    private RequestFactoryWrapper requestFactory;

    @Inject
    private DashboardFilterRulesController dashboardFilterRulesController;

    @Override
    public String getDashboardFilterRulesAsXml() {
        List<DashboardFilterRule> filterRules = dashboardFilterRulesController.getDashboardFilterRules();
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        XMLEncoder encoder =
                new XMLEncoder(writer);
        encoder.writeObject(filterRules);
        encoder.close();
        return new String(writer.toString());
    }

    @Override
    public List<DashboardFilterRule> getDashboardFilterRulesFromXml(String xml) {
        List<DashboardFilterRule> rule = null;
        try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes()))) {
            rule = (List<DashboardFilterRule>) decoder.readObject();
        } catch (Exception e) {
            LOG.error("Error reading a filter rule from a xml: {}", xml, e);
        }

        return rule;
    }

    @Override
    public InputStream getInputStreamFromUrl(String url) throws ResponseException {
        Request request = requestFactory.createRequest(Request.MethodType.GET, url);
        final InputStream[] responseInputStream = new InputStream[1];

        request.execute(response -> {
            if (response.getStatusCode() != 200) {
                LOG.error("The following status code was returned when trying to get input stream from URL " + url + " - " + response.getStatusCode());
                throw new ResponseException("Unexpected status code " + response.getStatusCode() + " from URL " + url);
            }
            try (InputStream body = response.getResponseBodyAsStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = body.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                responseInputStream[0] = new ByteArrayInputStream(buffer.toByteArray());
            } catch (IOException e) {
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

        if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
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
