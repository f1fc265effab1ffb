/*
 * Holds the app's server addresses and request paths as interface constants, each implicitly
 * public static final. Most values come from StringNormalizer.normalize applied to fixed inputs,
 * and several are then joined together. baseUrl feeds the dashboard URLs; sharedKey feeds
 * rootPath, referer and the OID token URL; sharedKeyWithSuffix is the base for the upload and
 * nearest-server paths; and prefixKey starts a whole family of prefixed values. Most initializers
 * call a method, so they are not compile-time constants, and the first read of any of them runs
 * every initializer once, top to bottom.
 */
package unnamed;

/**
 * API endpoint list
 */
public interface ApiEndpoints {

    String configEntryA = StringNormalizer.normalize("lRff4poEzCRfIwi4MjOz8Ti8RGKmj+Lw==");
    /**
     * sharedKeyWithSuffix, baseUrl, baseUrlWithSuffix and syncBasePath all read this value, so
     * changing its input moves all of those bases together.
     */
    String configEntryB = StringNormalizer.normalize("hFvICA3seFk67UV65hIg9nLgHXjCgdNQ==");
    String prefixedKeyC = StringNormalizer.normalize("sDKiEja4mZ+TLSE0IW2njvOa930aNPNzCfeZAh4wxvyZguupt8NOk=");
    /**
     * Same reference as prefixedKeyC. rootPath, refererHost, sharedKeyAlias and
     * sharedKeyWithSuffix all start from it.
     */
    String sharedKey = prefixedKeyC;
    /**
     * Fields initialize in textual order, and reading a later field here by its simple name would
     * not compile, so each derived value must stay below every value it reads.
     */
    String sharedKeyWithSuffix = sharedKey + configEntryB;
    String configEntryF = StringNormalizer.normalize("6v+33P8ndIxhBDXItm9ZVhq/d0nQVTq8IF7DJ7dN0tUmVZCq5Y8ux+ZXypK553ZR95dyeZMnnP");
    String configEntryG = StringNormalizer.normalize("nmwDP7XQE2tvdSij/4UKGvqLmpdGnooL4XS9ilewn4vJPU5KwumlBx71fUIDZweJYNVh9zDdKJ");
    /**
     * configEntryJ is normalized from the same input text as this field.
     */
    String configEntryH = StringNormalizer.normalize("eh1kpKZPidADqU7Y0A9lIlzucfvuVE8E0atotIKJWjZokKMEJbIvBtdHaacDFn9RooiSLQSJGG");

    String configEntryI = StringNormalizer.normalize("Y9XoE4KvM/4UoqS2/N7N7NPgSlxVMBpnqMKQuRUjg/xqTftMojGbq2Uc4pthXz6s05hCEtY5zd");
    String configEntryJ = StringNormalizer.normalize("eh1kpKZPidADqU7Y0A9lIlzucfvuVE8E0atotIKJWjZokKMEJbIvBtdHaacDFn9RooiSLQSJGG");
    String configEntryK = StringNormalizer.normalize("kTQq+Fqy2JLUxSi2A30QEshV61e/YCzgOZN6sg7dpreMdQkveHkGN+MwJmyIjekSQvMN3aiYeD");

    /**
     * The port-8081 host is joined straight to configEntryB with no separator added, so any slash
     * between them must come from configEntryB itself. The dashboard URLs below then append their
     * "/rest/..." paths to this base.
     */
    String baseUrl = "https://speedtest.example:8081" + configEntryB;

    /**
     * Resolves to the host, then configEntryB, then "/rest/NPADashboardRest/getNpaDashboardData",
     * all in one string; the four URLs after it differ only in the final path segment.
     */
    String npaDashboardDataUrl = baseUrl + "/rest/NPADashboardRest/getNpaDashboardData";
    String npaSapIdListUrl = baseUrl + "/rest/NPADashboardRest/getNpaSapIdListByAction";
    String myOpenTaskUrl = baseUrl + "/rest/NPADashboardRest/getMyOpenTaskAreaWiseByJcId";
    String teamOpenTaskUrl = baseUrl + "/rest/NPADashboardRest/getTeamOpenTaskAreaWiseByJcId";
    String submitDashboardUrl = baseUrl + "/rest/NPADashboardRest/submitNpaDashboardData";


    /**
     * Same input text as prefixedKeyC, so baseUrlWithSuffix is built from the same normalized
     * input and the same configEntryB as sharedKeyWithSuffix.
     */
    String configEntryR = StringNormalizer.normalize("sDKiEja4mZ+TLSE0IW2njvOa930aNPNzCfeZAh4wxvyZguupt8NOk=");
    String baseUrlWithSuffix = configEntryR + configEntryB;
    String configEntryT = StringNormalizer.normalize("yUYHdY8CwA5gRx3LJhFqWWe5jY8g5cCbAeZAmGAZqIvRPwvasAW6PYDgztd2BplD3dYpfk2Jxu");
    /**
     * Both root paths end in "/", so a relative path with no leading slash, such as "oauth/token",
     * can be appended directly.
     */
    String rootPath = sharedKey + "/";
    String rootPathAlt = sharedKeyWithSuffix + "/";

    /**
     * Heads every prefixedKey* field except prefixedKeyC, which is normalized on its own without
     * this prefix.
     */
    String prefixKey = StringNormalizer.normalize("ZGHurgFNPbeRAaZYOEEgjrDcjv+AMM8qZTCcNoqOwrs8+XtC1zODM=");
    String configEntryX = StringNormalizer.normalize("Fs+HRE+CN3+G183qtkCrjFEISbBL/Hww==");
    String sharedKeyAlias = sharedKey;
    /**
     * Normalized from the same input text as configEntryX.
     */
    String configEntryZ = StringNormalizer.normalize("Fs+HRE+CN3+G183qtkCrjFEISbBL/Hww==");
    String configEntryCapA = StringNormalizer.normalize("xx63rmK1UuvebI2Ch4f/DfEtfUzMA6Ec8Z1pCv0o9QxwpzJai6EMXsdcLa1SZH2W7aGrQejBiA");
    String configEntryCapB = StringNormalizer.normalize("2v0TedH/mA4i0TkZd9g++IDaom28VRoQy7PGJvUOxSCX2FSx4EXXZa9tTZzLfki5O5twdtOgbr");
    /**
     * Each prefixed value is prefixKey followed by its own normalized suffix, so changing
     * prefixKey changes every one of them at once.
     */
    String prefixedKeyC2 = prefixKey + StringNormalizer.normalize("kEitnDaNoFV5eKeEsLL3ZxMOCLib8qlQ==");
    String configEntryCapD = StringNormalizer.normalize("YKJefGBiOXaxhtTbYkQDqYkWc/5B2xwLUKtS7O14k0LAYmI2fCYSWLwW+GFVWhxhJxxQ2q4cAY");

    String prefixedKeyE = prefixKey + StringNormalizer.normalize("7xk1Y7lMdiB6AWpNBzQGrU0jE/RKaWkg==");
    String prefixedKeyF = prefixKey + StringNormalizer.normalize("5uNxmZFUwgJbj5pWupeOB7W1B3AWVpdPlv0EKu2oaeqGdKTP8snJs=");
    String prefixedKeyG = prefixKey + StringNormalizer.normalize("3cZcuymtMJY1DEU6Y6fb9VcOhG4TjltVuyxFoUk+EE6Ofhs1aC9bE=");
    String prefixedKeyH = prefixKey + StringNormalizer.normalize("37XqKJHMdDspQ4UjBUa+t00kQJKyDdUJI9eamXckruaWg7X/BYxZ4=");
    String prefixedKeyI = prefixKey + StringNormalizer.normalize("FCS5RuOXK1gYkWNp7ErqGff+sHX8snbA==");
    String prefixedKeyJ = prefixKey + StringNormalizer.normalize("eeldrvXBNDjOp1p070GopuVJWDgOlyfp6kam+hMzsahG+x+jGubiY=");
    String prefixedKeyK = prefixKey + StringNormalizer.normalize("TgRFMyXJYH8sOszazhrErby437+1XN+w==");
    String prefixedKeyL = prefixKey + StringNormalizer.normalize("HtIIUbs+StPLS/jwTr4xvljjs1vp/xA6FmQ+eEqyPWB4E2fMu5SD8=");
    String prefixedKeyM = prefixKey + StringNormalizer.normalize("cXE9NMoAl8O0Vk+cHBODnOvnpnhyYJFA==");
    String prefixedKeyN = prefixKey + StringNormalizer.normalize("QN4M4hfFkPvBZk80JaMvzvSsHFlOBcU+yWEtZbWBGI2VEyxuaIYQM=");
    String prefixedKeyO = prefixKey + StringNormalizer.normalize("lxGvFNgcDL2Oc2Axow4P0YlY/FtUglH4dm4L11goSqgnAza1TUUtk=");
    String prefixedKeyP = prefixKey + StringNormalizer.normalize("bcBApkuQ9UK3qVmSFzXIJPQBhzuyggXzIZHMfxHLRRxbQM2F8P5zI=");
    String prefixedKeyQ = prefixKey + StringNormalizer.normalize("YKA3dkU9b5I6OQL2pjyo/XQMFdZF1uZvIregjsBjdM1j60Lew73VA=");
    String prefixedKeyR = prefixKey + StringNormalizer.normalize("y1iuIz1vORxXp1GSIBp5aeMR+02JFS6PqbgMR5VjmQ2E1dp87AJu8=");
    String prefixedKeyS = prefixKey + StringNormalizer.normalize("i5voHrJMOgxy5Kxl1qco/4fBxaoVSfI5Kk6XTawph5Udrvtv5NCkA=");
    String configEntryCapT = StringNormalizer.normalize("qYsuJiN45pgNIHieeVR69385tbOul0GnRIzn4Flx58QjiUzLZ2HDQ=");
    String configEntryCapU = StringNormalizer.normalize("MNacos4HF6rEM16xAszfzVBW74VLDiSUQ/nkHoqLUfplbA3kZwdeicFOHJ3QlS1Ol1coTi/2Xr");
    String configEntryCapV = StringNormalizer.normalize("k3XmIF0kKzWfZIHFztjm4KiICxewjyYdPYjALSCYOHi9E+ZvvnucaOTQtQ0pbztMoWAiPGpA5T9C52WOMNR+sWmjDln4r77Q==");
    String configEntryCapW = StringNormalizer.normalize("SkcgbWsX6atiEr8StmfpPyymvxVXYt0jkCwGMVvGZ6P87KR1BYHkCn/cZhUa8s/rCsruH5KFte4zNUsAGLr7JJOCI+UiR38rNxZTol/jwslGgAreV1vTM=");
    String configEntryCapX = StringNormalizer.normalize("1XXvNNl+t+FBzczhqcu9ADTC+DfXtauG0vh3aAu5beaKVoB++d15aPJCjCNCSyJwnp2e9A6Bvm");
    String configEntryCapY = StringNormalizer.normalize("0PRpRBoDd1A4QoEPOHPfYjHIwaNjnzGEjck7RBZPDNiP/kCQk5eFPQZ4lhaJwwzT5m5uclZN80cS0nNS/g06IJMhohUZJpuA==");
    String prefixedKeyZ = prefixKey + StringNormalizer.normalize("Nes+Yip+RQo37+z73/3Ptb/X/N7UVa+z4akQuxnMZ3RauMN7EdXJE=");
    String prefixedKeyA0 = prefixKey + StringNormalizer.normalize("H/UQbrJStJgNB+C4TcWSGrxhFrRVdV4HyyzUvcntHXLzvIlRnh3Yw=");
    String configEntryB0 = StringNormalizer.normalize("u8sre/fzmWUHwLdGB0P8TCefOVP7ZYK16KmIeyzAdH3v5I5urV8cK7UscpdcIsahPzqwp8kmok");
    String configEntryC0 = StringNormalizer.normalize("ZvYko/DOEhQcJ7Qk9fkZ4VqjoIerRuW5L92fT72u8uAESY1b9c8brPLWF4s3WJbVCUv2kLj1Rj");
    String configEntryD0 = StringNormalizer.normalize("PAfWdZgV5VK6mHtMyw/VWGgIsiJO5SO1tETvbmEIPOUIVhpNXzzZvhtTkME4XX0KekcZMDeop5ca+0oK/adJpRYeinelfRdA==");
    String configEntryE0 = StringNormalizer.normalize("qiaP+cxSh+o+KSco6MFvwOAh3smWhp9eRyi3E+anMHJ6UNWr4s2vdTq0j/upWCBTxIGNXbCJkT");
    String configEntryF0 = StringNormalizer.normalize("wXV5tWF3cStn3hLm3idC+DQm5mNWazVxgIdQ/z4GR1qGbp0TIfnEWsGnbwCpSNxd+RK1BwT7Je");
    String configEntryG0 = StringNormalizer.normalize("a1ynGZ9SZedZFC1G0H8/7ssyMEF0R2Wbe7NCCSujEfng2K2thTrI0kKAnyddAlDE6Bwi3FrO8SP2qElg3VM166J446hiOR7A==");
    String configEntryH0 = StringNormalizer.normalize("MP3ZSt+KOr+EFJRUyisHLWlrD8YaAvFM+uXLofDuUaARvbWivpO4r+tHmzYazWTCPxrR4XQaNe");
    String configEntryI0 = StringNormalizer.normalize("8Vy2B9hEZAqfe9CASRp3Ysu7R5tpz/RexmF6NfIEr2Kfzov/lJHcQ3pPcRUBilpzVdE7NZQBSG");
    String configEntryJ0 = StringNormalizer.normalize("r4dh+kkfGp/YnllThzSIHk3OY8kp6FapnIpzM4S3tDoGZGfOgg3dU=");
    String configEntryK0 = StringNormalizer.normalize("R8QQqxgDm3/O989JJNkVXmyXn50D7KRSZF/bAH/XWrd68qFMhfCxvItZMXRld+K312Ic8JwFYQl4gILhnBRVTB8qsuiARaVA==");
    String configEntryL0 = StringNormalizer.normalize("cKb9ErNGZ5pe4P11SCKJ/6K9hOl5Txo/qkecbDfErA7Xp2E6vYUtUKQYDLG6G08wPSuWrFdq2q");
    String configEntryM0 = StringNormalizer.normalize("hbzt6AAFU4jvZ7J0kRHf1Sk1f7dCxO/pmZCPe9a5NPnRhca/3JL1qTI/8MQ6VAFdRiOpkwint/otMMibuO93LDYvoPA8Vavg==");
    String configEntryN0 = StringNormalizer.normalize("kSJCeEaeA54MeV21b23MQQ6sakR8hpkPmcIkx/UNcstV8G64YFt//joDDSjgJbZcACMjuc/TSb");
    String configEntryO0 = StringNormalizer.normalize("V28uYiHlD9Cq/YnRba+eSGvXoM4QC+tLnqySK8Q1kZd3ptjfRGqELRWzPkyFnLttLJgV/NyBdK");
    String configEntryP0 = StringNormalizer.normalize("Tl5L8ySOwHbt0dyut3zB5U47ms+pWo+/M1m2rSqO82Gz1GxcUGBpDVFNW02uyUY58qEQXtUDrpcB3AzpaJ4AoL0zVWF8MphA==");
    String configEntryQ0 = StringNormalizer.normalize("ENWfrXvWkS74+hl5SWLwpOuiyLXT5mIjb0BkwTGCpMUwosqQy5GW5jV1aQAI/j9Vq7X9cWhEwu");
    String configEntryR0 = StringNormalizer.normalize("KLxnYWGx2qF18jtmfB2Oc4IZzbozXwinLEmKt7WdSJIhbo5opd5C+RUF7DBuYSOheqGMT4/mI7");

    /**
     * Keys and tokens are hidden values: StringNormalizer hands them on unchanged.
     */
    String apiKey = StringNormalizer.normalize("apiKey");
    String deviceApiKey = StringNormalizer.normalize("deviceApiKey");
    String defaultClientId = StringNormalizer.normalize("defaultClientId");
    String defaultSecretKey = StringNormalizer.normalize("defaultSecretKey");
    String defaultCqHeaderToken = StringNormalizer.normalize("defaultCqHeaderToken");
    String defaultCqHeaderTokenForesight = StringNormalizer.normalize("defaultCqHeaderTokenForesight");

    /**
     * The Referer header names a page of the app server. The OID token endpoint lives on it too.
     */
    String refererHost = sharedKey;
    /**
     * refererPath is a compile-time constant, but referer is not, because refererHost comes from a
     * method call.
     */
    String refererPath = "/";
    /**
     * Same content as rootPath, namely sharedKey followed by "/", though it is built as a separate
     * string.
     */
    String referer = refererHost + refererPath;
    /**
     * Resolves to sharedKey + "/" + "oauth/token", that is, sharedKey followed by "/oauth/token".
     */
    String defaultOidLoginUrl = rootPath + "oauth/token";

    /**
     * sharedKey + syncBasePath is the upload base, i.e. sharedKeyWithSuffix.
     */
    String syncBasePath = configEntryB;

    /**
     * Paths that follow sharedKeyWithSuffix (the nearest-server lookups are asked by server type).
     */
    String nearestServerPath = "/rest/ServerRest/getNearestServer";
    /**
     * These are constant expressions folded at compile time: this one is
     * "/rest/ServerRest/getNearestServer/ConsumerServer" and the next ends in "/DriveServer".
     * Reading them does not initialize the interface.
     */
    String consumerNearestServerPath = nearestServerPath + "/ConsumerServer";
    String driveNearestServerPath = nearestServerPath + "/DriveServer";
    /**
     * A full upload URL is sharedKeyWithSuffix + uploadCsvPath: sharedKey, then configEntryB, then
     * "/rest/TestResult/uploadTestHistory".
     */
    String uploadCsvPath = "/rest/TestResult/uploadTestHistory";
    String uploadAttachmentPath = "/rest/TestResult/uploadRecipeFile";

    /**
     * Paths that follow sharedKey, and the config lookup that follows baseUrl (the config key is
     * appended by the caller).
     */
    String customerCareAckPath = "/rest/CustomerCareRest/updateMessageStatus/";
    /**
     * customerCareAckPath, JCP_PATH and CONFIG_ENTRY_PATH end in "/" so the caller's id or key
     * goes straight after them; SHARE_REG_ID_PATH has no trailing slash.
     */
    String JCP_PATH = "/rest/UserRest/getJcpSession/";
    String SHARE_REG_ID_PATH = "/rest/DeviceRest/shareRegId";
    String CONFIG_ENTRY_PATH = "/rest/ConfigRest/getConfigEntry/";

}
