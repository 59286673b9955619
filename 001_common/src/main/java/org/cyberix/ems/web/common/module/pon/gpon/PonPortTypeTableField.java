package org.cyberix.ems.web.common.module.pon.gpon;

import java.util.Arrays;
import java.util.Vector;

import org.cyberix.ems.web.common.IWidthField;

/**
 * Column set for the PON port type table. Declaration order fixes the column order returned by
 * getFields.
 */
public enum PonPortTypeTableField implements IWidthField {
    port("Port", Integer.class, ""),
    /**
     * The port column has an empty description, not null.
     */
    ponType("PON-Type", String.class, "Тип PON порта (gpon/xgs-pon)");


    /**
     * Конструктор поля таблицы.
     *
     * @param name        наименование поля
     * @param fieldClass  класс поля
     * @param description описание поля
     */
    private PonPortTypeTableField(final String name,
                                     final Class fieldClass,
                                     final String description) {
        this.name = name;
        this.fieldClass = fieldClass;
        this.description = description;
    }

    /** Класс поля. */
    private final Class fieldClass;
    /** Наименование поля. */
    private String name;
    /** Описание поля. */
    private String description;
    /** Относительная ширина поля. */
    private float relWidth = 1.0F;

    /**
     * Определение класса поля.
     *
     * @return класс
     */
    public Class getFieldClass() {
        return this.fieldClass;
    }

    /**
     * Получение наименования поля.
     *
     * @return наименование поля
     */
    public String getName() {
        return name;
    }

    /**
     * Получение ширины поля.
     *
     * @return ширина поля
     */
    public float getWidth() {
        // relWidth is never changed in this enum, so every column reports a width of 1.0.
        return this.relWidth;
    }

    /**
     * Получение описания поля.
     *
     * @return описание поля
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Метод возвращает все поля типов PON портов в виде вектора.
     * @return Результирующий вектор
     */
    public static Vector<PonPortTypeTableField> getFields() {
        // values() returns a new array on each call. The Vector built from it is a fresh copy, so
        // callers may change it without affecting the enum or other callers.
        final PonPortTypeTableField[] values = PonPortTypeTableField.values();
        return new Vector<>(Arrays.asList(values));
    }


}
