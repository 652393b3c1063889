/*
 * Wraps an owner's attribute template: the outer object, built on BaseEntity, holds one Template,
 * and Template holds eight label texts, each with its own getter. Neither class has setters, so
 * values come only from reflection-based filling. An absent template leaves getTemplate returning
 * null, and an absent name leaves its getter returning null.
 */
package fenladex.wms.entity;

import unnamed.BaseEntity;

/**
 * An owner's attribute template for an item: the names its attributes 1 to 8 are shown under.
 */
public class AttributeEntity extends BaseEntity {
    /**
     * This is null when absent, so check it before calling the Template getters.
     */
    private Template template;

    public Template getTemplate() {
        return template;
    }

    /** The attribute names; an empty one keeps the default label. */
    public static class Template {
        private String attributeName1;
        private String attributeName2;
        private String attributeName3;
        private String attributeName4;
        private String attributeName5;
        private String attributeName6;
        private String attributeName7;
        private String attributeName8;

        public String getAttributeName1() {
            return attributeName1;
        }

        public String getAttributeName2() {
            return attributeName2;
        }

        public String getAttributeName3() {
            return attributeName3;
        }

        public String getAttributeName4() {
            return attributeName4;
        }

        public String getAttributeName5() {
            return attributeName5;
        }

        public String getAttributeName6() {
            return attributeName6;
        }

        public String getAttributeName7() {
            return attributeName7;
        }

        public String getAttributeName8() {
            return attributeName8;
        }
    }
}
