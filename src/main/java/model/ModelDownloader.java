package model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import network.HttpNetworkClient;
import network.NetworkRequest;
import network.NetworkResponse;

import U4.RequestOptions;
import log.GnssLog;
import sdk.SdkConfig;
import util.StringUtils;
import utils.FileUtils;

/**
 * Fetches a model over HTTP on the options' thread and keeps it in <work dir>/gnss/model/<name>.
 * The request goes to the given URL's path on the server that SdkConfig.getServerUrl() names (the
 * given URL itself when no server is set), with the name, version and type as query parameters.
 */
public abstract class ModelDownloader {
    public final RequestOptions options;
    public final String name;
    public final String url;

    public ModelDownloader(RequestOptions options, String name, String url) {
        this.options = options;
        this.name = name;
        this.url = url;
    }

    public abstract int getModelVersion();

    public abstract int getModelType();

    public void start() {
        options.getHandler().post(this::download);
    }

    public boolean download() {
        try {
            URL u = new URL(url);
            String base = SdkConfig.getServerUrl();
            String target = (StringUtils.isEmpty(base) ? u.getProtocol() + "://" + u.getAuthority() : base) + u.getPath()
                    + "?name=" + name + "&version=" + getModelVersion() + "&type=" + getModelType();
            NetworkResponse response = new HttpNetworkClient().get(new NetworkRequest(target, null));
            if (response.code != 200) {
                GnssLog.warn("model", name + " http " + response.code);
                return false;
            }
            File file = new File(FileUtils.getWorkDir() + "/gnss/model/" + name);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(response.body);
            }
            return true;
        } catch (Exception e) {
            GnssLog.error("model", e);
            return false;
        }
    }
}
