/*
 * A mutable bean for one address object with its id, name, type fields, codes and parent objects.
 * It has only getters and setters, with no checks or defaults, so every field stays null until
 * set.
 */
package org.cyberix.ems.web.common.location.kladr;

import java.io.Serializable;
import java.util.List;

/**
 * Address object of the KLADR (Russian address classifier) service.
 */
public class CommonKladrObj implements Serializable {
    /**
     * Serializing an object also serializes its parents list, provided the list implementation is
     * itself serializable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String contentType;
    private String name;
    private String okato;
    /**
     * Parents are objects of this same type, so a parent can carry its own parents and chains nest
     * to any depth. The list is stored by reference as given to setParents, not copied, and may be
     * null.
     */
    private List<CommonKladrObj> parents;
    private String type;
    private String typeShort;
    private String zip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOkato() {
        return okato;
    }

    public void setOkato(String okato) {
        this.okato = okato;
    }

    public List<CommonKladrObj> getParents() {
        return parents;
    }

    public void setParents(List<CommonKladrObj> parents) {
        this.parents = parents;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeShort() {
        return typeShort;
    }

    public void setTypeShort(String typeShort) {
        this.typeShort = typeShort;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
