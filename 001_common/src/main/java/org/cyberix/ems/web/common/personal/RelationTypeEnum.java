/*
 * Lists the relation types, numbered 1 to 3 with no zero, and finds a type by its number.
 */
package org.cyberix.ems.web.common.personal;

/**
 * How a personal-data class relates to the objects that carry it.
 */
public enum RelationTypeEnum {
    ONE_TO_ONE(1, "ONE_TO_ONE"),
    ONE_TO_MANY(2, "ONE_TO_MANY"),
    MANY_TO_MANY(3, "MANY_TO_MANY");

    private final int number;
    private final String name;

    RelationTypeEnum(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The value with this number, or null. */
    public static RelationTypeEnum getTypeById(int number) {
        // A linear scan; e.g. 2 gives ONE_TO_MANY, while 0 or 4 gives null.
        for (RelationTypeEnum v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the same value as getNumber, under the name that matches getTypeById.
     */
    public int getId() {
        return number;
    }
}
