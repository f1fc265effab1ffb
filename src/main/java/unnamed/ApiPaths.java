/*
 * String constants that callers join into request URLs: two public IP lookup services, the
 * PageSpeed Online endpoint with its key, and the work-order REST paths that go after a server
 * base and its shared key.
 */
package unnamed;

/**
 * Paths appended to the server bases of ApiEndpoints, and the outside lookup services.
 */
public interface ApiPaths {

    /**
     * Public IP lookups: externalIpUrl answers {"ip": "..."}; baseUrl + ip + "/json" answers the
     * details of one address (the same service IPToolActivity asks).
     */
    String externalIpUrl = "https://api.ipify.org/?format=json";
    String baseUrl = "http://ipinfo.io/";

    /**
     * PageSpeed Online: url and key are added as query parameters. The key is a hidden value.
     */
    String pageSpeedUrl = "https://www.googleapis.com/pagespeedonline/v5/runPagespeed";
    /**
     * Interface fields are static and final, so the key is computed once, by
     * StringNormalizer.normalize, when the interface is first initialised.
     */
    String pageSpeedKey = StringNormalizer.normalize("pageSpeedKey");

    /**
     * Each path follows ApiEndpoints.sharedKey, or sharedKeyWithSuffix for uploadPath, and is
     * followed by the ids the callers append.
     */
    String acknowledgePath = "/rest/WorkOrderRest/acknowledgeTasks/";
    String taskStatusPath = "/rest/WorkOrderRest/updateTaskStatus/";
    String userPath = "/rest/WorkOrderRest/getDeletedTasks/";
    /**
     * Unlike the three paths above, this one has no trailing slash.
     */
    String uploadPath = "/rest/TestResult/uploadZipFile";
}
