package co.zaltavia.nctrafficcams.api;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A state the camera API serves, keyed by its abbreviation.
 */
@DatabaseTable(tableName = "state")
public class State {

    @DatabaseField(id = true)
    private String abbreviation;

    @DatabaseField
    private String name;

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
