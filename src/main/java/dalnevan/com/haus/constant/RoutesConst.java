/*
 * Gathers the relative endpoint paths, image folder names and base addresses that the app joins
 * into request and image URLs. The paths carry no leading slash and both built-in base URLs end in
 * one, so base plus path gives exactly one slash between them. The base URLs are worked out on
 * every call: a haus.api system property overrides everything, and otherwise the mutable debug
 * flag picks the development or production host. getAnnouncesPosts builds a public post link from
 * an announce's id and slug.
 */
package dalnevan.com.haus.constant;

import dalnevan.com.haus.model.AnnounceResultVO;

public class RoutesConst {

    /**
     * The two privacy paths differ only in the language query parameter, es or pt. Each already
     * holds its query string, so any further parameter has to be joined with & rather than ?.
     */
    public final static String ES_PRIVACY_POLICY = "private-police?language=es";
    public final static String PT_PRIVACY_POLICY = "private-police?language=pt";

    /**
     * These paths sit under alerts/ or directions/ and, like every relative path here, have no
     * leading slash.
     */
    public final static String GO_OPERATION = "alerts/start-go-operation";
    public final static String GO_AVAILABILITY = "alerts/go-availability";
    public final static String GO_ALERT_ROUTE = "alerts/go-alert-route";
    public final static String DIRECTIONS_ZONE = "directions/zone";

    public final static String ERROR_REPORT = "async/error-report";
    public final static String COUNTRY_VERIFICATION = "country-verification";

    public final static String CREDIT_CARD_SAVE = "credit-card/save";
    public final static String CREDIT_CARD_ALL = "credit-card/all";

    public final static String USERS_LOGIN = "users/login";
    public final static String USERS_SAVE = "users/save";
    public final static String USERS_DELETE = "users/delete";
    public final static String USERS_UPDATE = "users/update";
    public final static String USERS_CHECK_EMAIL = "users/check-email";
    public final static String USERS_PASSWORD_RECOVER = "users/password-recover";
    public final static String USERS_REQUEST_REGISTER = "users/request-register";
    public final static String USERS_REQUEST_VALIDATION = "users/request-validation";
    public final static String USERS_CONTACT_VERIFICATION = "users/contact-verification";
    public final static String USERS_UPDATE_SETTINGS = "users/update-settings";
    public final static String USERS_SETTINGS = "users/settings";
    public final static String USERS_UPDATE_NAME = "users/update-name";
    public final static String USERS_UPDATE_SHORT_BIO = "users/update-short-bio";
    public final static String USERS_UPDATE_PASSWORD = "users/update-password";
    public final static String USERS_UPDATE_CELLPHONE = "users/update-cellphone";
    public final static String USERS_UPDATE_INTEREST = "users/update-interest";
    public final static String USERS_INTERESTS = "users/interests";
    public final static String USERS_DELETE_TOKEN = "users/delete-token";
    public final static String USERS_UPDATE_GMC_TOKEN = "users/update-gmc-token";
    public final static String USERS_NEIGHBORS = "users/neighbors";
    public final static String USERS_REPORT = "users/report";
    public final static String USERS_SEND_GREETING = "users/send-greeting";
    public final static String USERS_SET_IMAGE = "users/set-image";
    public final static String USERS_GET_IMAGE = "users/get-image";
    public final static String USERS_UPDATE_ROUTE = "users/update-route";
    public final static String USERS_NEIGHBOR_INFO = "users/neighbor-info";
    public final static String USERS_CREDITS = "users/credits";
    public final static String USERS_INVITE_DIRECTION = "users/invite-direction";
    public final static String USERS_UPDATE_HOOK_INVITED_COUNT = "users/update-hook-invited-count";
    public final static String USERS_UPDATE_HOOK_INVITED = "users/update-hook-invited";

    public final static String ANNOUNCES_ALL_WITH_POLLS = "announces/all-with-polls";
    public final static String ANNOUNCES_ITEM = "announces/item";
    public final static String ANNOUNCES_CREATE = "announces/create";
    public final static String ANNOUNCES_SET_IMAGE = "announces/set-image";
    public final static String ANNOUNCES_UPDATE_LIKE = "announces/update-like";
    public final static String ANNOUNCES_LIKE_USERS = "announces/like-users";
    public final static String ANNOUNCES_COMMENTS = "announces/comments";
    public final static String ANNOUNCES_NEW_COMMENT = "announces/new-comment";
    public final static String ANNOUNCES_WANT_PRODUCT = "announces/want-product";
    public final static String ANNOUNCES_CANCEL_PRODUCT_BY_SELLER = "announces/cancel-product-by-seller";
    public final static String ANNOUNCES_ACCEPT_PRODUCT_BY_SELLER = "announces/accept-product-by-seller";

    public final static String POLLS_CREATE = "polls/create";
    public final static String POLLS_ITEM = "polls/item";
    public final static String POLLS_COMMENTS = "polls/comments";
    public final static String POLLS_SAVE_COMMENT = "polls/save-comment";
    public final static String POLLS_SAVE_VOTE = "polls/save-vote";

    public final static String GROUPS_ALL = "groups/all";
    public final static String GROUPS_CREATE = "groups/create";
    public final static String GROUPS_UPDATE = "groups/update";
    public final static String GROUPS_ONE = "groups/one";
    public final static String GROUPS_MESSAGES = "groups/messages";
    /**
     * GROUPS_SEND_MESSAGE and USERS_SEND_MESSAGE both resolve under messages/, not under the
     * prefix their names suggest; requests go by the value.
     */
    public final static String GROUPS_SEND_MESSAGE = "messages/save";
    public final static String USERS_SEND_MESSAGE = "messages/direct-user";
    public final static String GROUPS_SILENT_INFO = "groups/silent-info";
    public final static String GROUPS_SILENT_UPDATE = "groups/silent-update";

    public final static String ALERTS_CREATE = "alerts/create";
    public final static String ALERTS_ACTIVE = "alerts/active";
    public final static String ALERTS_CLOSE = "alerts/close";
    public final static String ALERTS_NEW_MESSAGE = "alerts/new-message";
    public final static String ALERTS_MESSAGES = "alerts/messages";
    public final static String ALERTS_GO_DRIVER_INFO = "alerts/go-driver-info";
    public final static String ALERTS_CHECK_MESSAGE_VIEWED = "alerts/check-message-viewed";

    public final static String METADATA_SAVE = "metadata/save";

    public final static String COUPONS_CREATE = "coupons/create";
    public final static String COUPONS_ONE = "coupons/one";

    public final static String INBOXES_ALL = "inboxes/all";
    public final static String INBOXES_CREATE = "inboxes/create";
    public final static String INBOXES_UPDATE = "inboxes/update";
    public final static String INBOXES_UPDATE_PN_INVITATION = "inboxes/update-pn-invitation";
    public final static String INBOXES_UPDATE_DISMISSED = "inboxes/update-dismissed";

    public final static String ESTABLISHMENTS_ONE = "establishments/one";
    public final static String ESTABLISHMENTS_SAVE_EVALUATION = "establishments/save-evaluation";

    public final static String EVALUATIONS_SAVE = "evaluations/save";

    public final static String LOCAL_NETWORKS_DISTANCE = "local-networks/distance";
    public final static String LOCAL_NETWORKS_SINGLE_LOCATION = "local-networks/single-location";

    /**
     * Unlike the other paths, this one is absolute and has no trailing slash, so getAnnouncesPosts
     * puts a slash before each part it appends.
     */
    public final static String POSTS_ANNOUNCES_URL = "https://posts.neighborhood.example/announces";

    public final static String OFFERS_ALL = "offers/all";
    public final static String OFFERS_ONE = "offers/one";
    public final static String OFFERS_HAS_RESULTS = "offers/has-results";

    public final static String CONTACTS_INVITE_FROM_PHONE = "contacts-invite/from-phone";

    public final static String PERSONAL_NETWORKS_ALL = "personal-networks/all";
    public final static String PERSONAL_NETWORKS_ALL_MESSAGES = "personal-networks/all-messages";
    public final static String PERSONAL_NETWORKS_CREATE = "personal-networks/create";
    public final static String PERSONAL_NETWORKS_UPDATE = "personal-networks/update";
    public final static String PERSONAL_NETWORKS_DELETE = "personal-networks/delete";
    public final static String PERSONAL_NETWORKS_SET_ACCESS = "personal-networks/set-access";
    public final static String PERSONAL_NETWORKS_SET_ALERT = "personal-networks/set-alert";
    public final static String PERSONAL_NETWORKS_ONE = "personal-networks/one";
    public final static String PERSONAL_NETWORKS_UPDATE_CONTACTS = "personal-networks/update-contacts";
    public final static String PERSONAL_NETWORKS_DELETE_USER = "personal-networks/delete-user";
    public final static String PERSONAL_NETWORKS_CONTACTS = "personal-networks/contacts";
    public final static String PERSONAL_NETWORKS_UPDATE_FAVORITES = "personal-networks/update-favorites";

    /**
     * Folder names end with a slash and have no leading one. The images base URL, then a folder,
     * then a file name therefore join into a path with single separators, for example base +
     * userimages/ + a file name.
     */
    public final static String ANNOUNCE_IMAGES_FOLDER = "announceimages/";
    public final static String POLL_IMAGES_FOLDER = "pollimages/";
    public final static String USER_IMAGES_FOLDER = "userimages/";
    public final static String ESTABLISHMENT_IMAGES_FOLDER = "establishmentimages/";
    public final static String OFFER_IMAGES_FOLDER = "offerimages/";
    public final static String OFFER_STICKERS_IMAGES_FOLDER = "offerstickers/";

    /**
     * This flag is public, static and not final. Setting it to true at run time switches both base
     * URL getters to the development hosts on their next call, unless the haus.api property is
     * set.
     */
    public static boolean debug = false;


    /**
     * @return Base URL for the application
     */
    public static String getBaseApplicationURL() {
        // The property is read on every call, so setting haus.api at any point redirects all later
        // lookups. Its value is returned unchanged, so it needs a trailing slash to join cleanly
        // with the relative paths.
        if(System.getProperty("haus.api") != null) {
            return System.getProperty("haus.api");
        }
        // debug is only consulted when the property is absent.
        if(debug) {
            return "https://dev-api-v5.neighborhood.example/";
        } else {
            return "https://api-v5.neighborhood.example/";
        }
    }

    /**
     * @return Base URL for the application images
     */
    public static String getBaseApplicationURLImages() {
        // With the override, images come from the same value plus images/, so haus.api set to X/
        // gives X/images/. Without it, images come from a storage host separate from the API host,
        // again picked by debug.
        if(System.getProperty("haus.api") != null) {
            return System.getProperty("haus.api") + "images/";
        }
        if(debug) {
            return "https://storage.neighborhood.example/devapp/";
        } else {
            return "https://storage.neighborhood.example/app/";
        }
    }

    /**
     * Builds the link as the posts base, a slash, the announce id, another slash, then the slug.
     * An announce with id 42 and slug my-sale gives .../announces/42/my-sale. A null announce
     * throws NullPointerException, and a null slug appears as the text null in the link.
     */
    public static String getAnnouncesPosts(AnnounceResultVO announce) {
        return RoutesConst.POSTS_ANNOUNCES_URL + "/" + announce.getId() + "/" + announce.getSlug();
    }

}
