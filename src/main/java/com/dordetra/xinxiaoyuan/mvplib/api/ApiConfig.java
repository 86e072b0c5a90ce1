/*
 * Holds every server URL the app uses, as mutable statics. The page URLs end in a path segment
 * such as "sign/" or "parentid/", so callers append the value straight after. The static
 * initializer runs once when the class loads and may re-point all the hosts before any caller
 * reads them.
 */
package com.dordetra.xinxiaoyuan.mvplib.api;

public class ApiConfig {

    public static String BASE_URL ="https://app.campus-service.example/index.php/Api20xp/";

    public static  String FILE_URL = "https://app.campus-service.example";
    /**
     * These are concatenated from BASE_URL when the field is declared, so each is its own copy.
     * Changing BASE_URL later does not reach them, which is why the initializer below rewrites
     * each one separately.
     */
    public static  String FILE_UPLOAD = BASE_URL + "Functions/uploadfiles";
    public static  String HOMEWORKH5 = BASE_URL + "Homework/index/parentid/";
    public static  String H5ABOUTUS = BASE_URL + "sys/aboutus";
    public static  String H5scorelist = BASE_URL + "Homework/scorelist/sign/";
    public static  String H5scoreanalysis = BASE_URL + "Homework/scoreanalysis/sign/";
    public static  String H5course1 = BASE_URL + "Homework/course1/sign/";
    public static  String H5course2 = BASE_URL + "Homework/course2/sign/";
    /**
     * This one is not built from BASE_URL, but its host is still matched by the rewrite below.
     */
    public static  String H5UserCard = "https://regcard.campus-service.example/addChilds/reissue_card.html?user_id=";
    public static String CODE = "0";
    public static String BASE_URL_POSITON = "https://position.campus-service.example/index.php/Api/";

    /**
     * The system property "app.server" (for example http://127.0.0.1:8080) points every host
     * above at one server on this machine; without it the URLs stay as written.
     */
    static {
        // An empty value is skipped just like an absent one, so the URLs keep their written hosts.
        String server = System.getProperty("app.server");
        if (server != null && !server.isEmpty()) {
            // Matches https plus a single lowercase-letters label under the shared domain; all
            // three hosts above fit it. A host containing digits or hyphens would not match and
            // would stay unchanged.
            String host = "https://[a-z]+\\.campus-service\\.example";
            // replaceFirst swaps only the scheme and host, and the path after it is kept. For
            // example, FILE_UPLOAD still ends in Functions/uploadfiles. The server value is a
            // regex replacement string, so a "$" or "\" in it is read specially.
            BASE_URL = BASE_URL.replaceFirst(host, server);
            FILE_URL = FILE_URL.replaceFirst(host, server);
            FILE_UPLOAD = FILE_UPLOAD.replaceFirst(host, server);
            HOMEWORKH5 = HOMEWORKH5.replaceFirst(host, server);
            H5ABOUTUS = H5ABOUTUS.replaceFirst(host, server);
            H5scorelist = H5scorelist.replaceFirst(host, server);
            H5scoreanalysis = H5scoreanalysis.replaceFirst(host, server);
            H5course1 = H5course1.replaceFirst(host, server);
            H5course2 = H5course2.replaceFirst(host, server);
            H5UserCard = H5UserCard.replaceFirst(host, server);
            BASE_URL_POSITON = BASE_URL_POSITON.replaceFirst(host, server);
        }
    }
}
