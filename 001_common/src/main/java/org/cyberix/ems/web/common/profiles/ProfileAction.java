/*
 * Lists the profile command actions, each with a fixed number and a name equal to its constant's
 * name; toString returns that name.
 */
package org.cyberix.ems.web.common.profiles;

/**
 * Actions of the profile commands.
 */
public enum ProfileAction {
    /**
     * The numbers run 0 to 10 in declaration order, so they currently equal ordinal(); reordering
     * constants changes the ordinal but not the number.
     */
    ADD_PROFILE(0, "ADD_PROFILE"),
    COMPARE_PROFILES_WITH_XML(1, "COMPARE_PROFILES_WITH_XML"),
    DELETE_PROFILE(2, "DELETE_PROFILE"),
    GET_PROFILE_PARAMS(3, "GET_PROFILE_PARAMS"),
    INIT_PROFILE_PARAMS(4, "INIT_PROFILE_PARAMS"),
    SAVE_PROFILES_TO_XML(5, "SAVE_PROFILES_TO_XML"),
    SET_PROFILES_FROM_XML(6, "SET_PROFILES_FROM_XML"),
    SET_PROFILE_PARAMS(7, "SET_PROFILE_PARAMS"),
    GET_PROFILES_CONTAINER_FROM_XML(8, "GET_PROFILES_CONTAINER_FROM_XML"),
    GET_PROFILE_PARAMS_TEMPLATE(9, "GET_PROFILE_PARAMS_TEMPLATE"),
    SAVE_PROFILES_CONTAINER_TO_XML(10, "SAVE_PROFILES_CONTAINER_TO_XML");

    private final int number;
    private final String name;

    ProfileAction(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
