/*
 * JAXB-bound set of twelve optional boolean XML attributes that say which menu operations are
 * enabled: dumping data and structure, dumping structure, and creating or editing databases,
 * schemas, tables, views and functions. The fields are Boolean, so an absent attribute stays null.
 * Every getter maps null to false, so an operation counts as enabled only when its attribute is
 * explicitly true. Every setter accepts null, which restores the absent state.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "menuAbility")
public class MenuAbility {

    /**
     * No required flag here, unlike Ability's attributes, so a missing attribute is left null
     * rather than rejected.
     */
    @XmlAttribute(name = "dumpDataAndStructure")
    protected Boolean dumpDataAndStructure;
    @XmlAttribute(name = "dumpStructure")
    protected Boolean dumpStructure;
    @XmlAttribute(name = "createDataBase")
    protected Boolean createDataBase;
    @XmlAttribute(name = "editDataBase")
    protected Boolean editDataBase;
    @XmlAttribute(name = "createSchema")
    protected Boolean createSchema;
    @XmlAttribute(name = "editSchema")
    protected Boolean editSchema;
    @XmlAttribute(name = "createTable")
    protected Boolean createTable;
    @XmlAttribute(name = "editTable")
    protected Boolean editTable;
    @XmlAttribute(name = "createView")
    protected Boolean createView;
    @XmlAttribute(name = "editView")
    protected Boolean editView;
    @XmlAttribute(name = "createFunction")
    protected Boolean createFunction;
    @XmlAttribute(name = "editFunction")
    protected Boolean editFunction;

    /**
     * Gets the value of the dumpDataAndStructure property.
     */
    public boolean isDumpDataAndStructure() {
        // For example, <menuAbility dumpStructure="true"/> leaves this field null, so this getter
        // returns false while isDumpStructure returns true.
        if (dumpDataAndStructure == null) {
            return false;
        } else {
            // Unboxing happens only after the null check, so it cannot throw a
            // NullPointerException.
            return dumpDataAndStructure;
        }
    }

    /**
     * Sets the value of the dumpDataAndStructure property.
     */
    public void setDumpDataAndStructure(Boolean value) {
        // Passing null makes the getter report false again, the same as an absent attribute.
        this.dumpDataAndStructure = value;
    }


    public boolean isDumpStructure() {
        // Same null-to-false rule as every getter in this class.
        if (dumpStructure == null) {
            return false;
        } else {
            return dumpStructure;
        }
    }

    public void setDumpStructure(Boolean value) {
        this.dumpStructure = value;
    }



    public boolean isCreateDataBase() {
        // An absent createDataBase attribute yields false.
        if (createDataBase == null) {
            return false;
        } else {
            return createDataBase;
        }
    }

    public void setCreateDataBase(Boolean value) {
        this.createDataBase = value;
    }


    public boolean isEditDataBase() {
        if (editDataBase == null) {
            return false;
        } else {
            return editDataBase;
        }
    }

    public void setEditDataBase(Boolean value) {
        this.editDataBase = value;
    }


    public boolean isCreateSchema() {
        // Only an explicit "true" attribute yields true. Both "false" and absence give false.
        if (createSchema == null) {
            return false;
        } else {
            return createSchema;
        }
    }

    public void setCreateSchema(Boolean value) {
        this.createSchema = value;
    }


    public boolean isEditSchema() {
        if (editSchema == null) {
            return false;
        } else {
            return editSchema;
        }
    }

    public void setEditSchema(Boolean value) {
        this.editSchema = value;
    }


    public boolean isCreateTable() {
        // An absent createTable attribute yields false, so callers cannot tell absence from an
        // explicit false.
        if (createTable == null) {
            return false;
        } else {
            return createTable;
        }
    }


    public void setCreateTable(Boolean value) {
        this.createTable = value;
    }


    public boolean isEditTable() {
        if (editTable == null) {
            return false;
        } else {
            return editTable;
        }
    }


    public void setEditTable(Boolean value) {
        this.editTable = value;
    }


    public boolean isCreateView() {
        // An absent createView attribute yields false.
        if (createView == null) {
            return false;
        } else {
            return createView;
        }
    }


    public void setCreateView(Boolean value) {
        this.createView = value;
    }


    public boolean isEditView() {
        if (editView == null) {
            return false;
        } else {
            return editView;
        }
    }

    public void setEditView(Boolean value) {
        this.editView = value;
    }


    public boolean isCreateFunction() {
        // An absent createFunction attribute yields false.
        if (createFunction == null) {
            return false;
        } else {
            return createFunction;
        }
    }


    public void setCreateFunction(Boolean value) {
        this.createFunction = value;
    }


    public boolean isEditFunction() {
        // An absent editFunction attribute yields false.
        if (editFunction == null) {
            return false;
        } else {
            return editFunction;
        }
    }


    /**
     * Accepts null, like every other setter here.
     */
    public void setEditFunction(Boolean value) {
        this.editFunction = value;
    }

}
