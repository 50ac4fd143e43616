/**
 * Places every type of this package in one XML namespace and requires child elements to be
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.vendor.example/daios", elementFormDefault = XmlNsForm.QUALIFIED)
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
