/*
 * Mutable row state for MyCBDialog, whose adapter reads only name and checked. id, limit and flag
 * are only stored here, and flag can be written but not read through this class.
 */
package icar.com.icarandroid.view.multiple;

/**
 * One row of MyCBDialog: a coupon with its check state. flag "0" is unused, "1" used.
 */
public class MyCBEntity {
    private String flag;
    /**
     * Defaults to false. The dialog only reads it, so ticking a row means calling setChecked.
     */
    private boolean checked;
    private String id;
    private String name;
    private String limit;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
