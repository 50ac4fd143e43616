package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 操作能力选择
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ablility")
public class Ability {

    /**
     * Both attributes are primitive booleans, so an attribute missing from unvalidated XML reads
     * as false.
     */
    @XmlAttribute(name = "flashback", required = true)
    protected boolean flashback;
    @XmlAttribute(name = "explanation", required = true)
    protected boolean explanation;

    /**
     * Gets the value of the flashback property.
     */
    public boolean isFlashback() {
        return flashback;
    }

    /**
     * Sets the value of the flashback property.
     */
    public void setFlashback(boolean value) {
        this.flashback = value;
    }

    /**
     * Gets the value of the explanation property.
     */
    public boolean isExplanation() {
        return explanation;
    }

    /**
     * Sets the value of the explanation property.
     */
    public void setExplanation(boolean value) {
        this.explanation = value;
    }

}
