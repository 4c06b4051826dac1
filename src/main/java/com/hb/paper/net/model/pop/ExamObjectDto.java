/*
 * Serializable bean that pairs an object id with a type string for a pop-up question. Both are
 * plain strings, kept as the deserializer sets them, with no checks.
 */
package com.hb.paper.net.model.pop;

import java.io.Serializable;

/**
 * 弹出题关联对象: objectId 对象id, type 对象类型
 */
public class ExamObjectDto implements Serializable {

    private String objectId;
    private String type;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
