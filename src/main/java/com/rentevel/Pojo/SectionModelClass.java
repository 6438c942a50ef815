/*
 * Holds one home section as HomeProductAdapter reads it: headerTitle titles the row and classes
 * fills its product row.
 */
package com.rentevel.Pojo;

import java.util.ArrayList;

/**
 * A home section: its title and, when its products' success is 1, its products.
 */
public class SectionModelClass {
    private String id, headerTitle;
    private int productSuccess;
    /**
     * May be null, in which case HomeProductAdapter hides the product row; productSuccess is
     * stored through its setter only.
     */
    private ArrayList<ProductListModelClass> classes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setProductSuccess(int productSuccess) {
        this.productSuccess = productSuccess;
    }

    public ArrayList<ProductListModelClass> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<ProductListModelClass> classes) {
        this.classes = classes;
    }
}
