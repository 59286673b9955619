package org.cyberix.ems.web.server.module.nbi;

/**
 * Описание кодов ошибок Nbi.
 *
 */
public enum NbiErrorCode {

    // 16 // no such ssid
    NO_SUCH_SSID(16),
    // 282 // Shaper profile is not exist
    SHAPER_PROFILE_NOT_EXIST(282),
    // 458 // Нет OTT-ёмкости для подтипа
    NO_OTT_CAPACITY_FOR_SUBTYPE(458),
    // 459 // Не найден OTT ESR по адресу туннеля
    NO_OTT_ESR_FOUND_AT_TUNIP(459),
    // 460 // Перегрузка канала OTT ESR
    OTT_ESR_OVERLOAD_LINK(460);

    /**
     * Codes compare against NbiResponse.getCode() and fit the int... ignore list of NbiApi.action.
     */
    int code;

    NbiErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
