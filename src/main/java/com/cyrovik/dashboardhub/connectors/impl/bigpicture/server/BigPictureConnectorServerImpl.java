package com.cyrovik.dashboardhub.connectors.impl.bigpicture.server;

import static java.lang.String.format;

import com.cyrovik.dashboardhub.connectors.impl.bigpicture.BigPictureConnectorImpl;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigPictureConnectorServerImpl extends BigPictureConnectorImpl {
    public static final String APP_SUBPATH = "/rest/softwareplant-bigpicture/1.0";

    private static final Logger log = LoggerFactory.getLogger(BigPictureConnectorServerImpl.class);
    public BigPictureConnectorServerImpl(ServerConnector connector) {
        super(connector);
    }

    boolean checkVersion(String version) {
        String[] v = version.split("\\.");
        int major = Integer.parseInt(v[0]);
        int minor = Integer.parseInt(v[1]);
        int bugfix = v.length > 2 ? Integer.parseInt(v[2]) : 0;
        int build = v.length > 3 ? Integer.parseInt(v[3]) : 0;
        return major > 8 || (major == 8 && (minor > 24 || (minor == 24 && (bugfix > 0 || build >= 2))));
    }

    /**
     * A null or malformed version throws inside the try, lands in the generic catch, and yields
     * false after logging.
     */
    @Override
    public boolean isValid() {
        try {
            Map systemInfoMap = getSystemInfo();
            String version = (String) systemInfoMap.get("systemVersion");
            if (!checkVersion(version)) {
                throw new DhUserException(400, "INCOMPATIBLE_VERSION", format("Version not supported: %s", version));
            }
            return true;
        } catch (DhUserException dhe) {
            // This is rethrown before the generic catch so the incompatible-version error reaches
            // the caller instead of being logged and turned into false.
            throw dhe;
        } catch (BadRequestToSourceException bre) {
            throw new DhUserException("INVALID_INSTANCE", "error", bre.getResponseEntity());
        } catch (Exception e) {
            log.error("Error validating BigPicture connector", e);
        }
        return false;
    }
}
