/*
 * Reads the named classpath resource and unmarshals it into a strategy definition.
 */
package cn.valrotor.cloudquery.dms.server.impl.menu;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;

import lombok.SneakyThrows;

public class NodeMenuStrategyEntityLoader {

    @SneakyThrows
    public NodeMenuStrategyDefinitionEntity load(final String strategy) {
        try (InputStream inputStream = NodeMenuStrategyEntityLoader.class.getClassLoader().getResourceAsStream(strategy)) {
            // A missing resource gives an empty definition instead of an error. JAXB failures are
            // rethrown unchecked through SneakyThrows.
            return null == inputStream ? new NodeMenuStrategyDefinitionEntity() :
                    (NodeMenuStrategyDefinitionEntity) JAXBContext.newInstance(NodeMenuStrategyDefinitionEntity.class).createUnmarshaller().unmarshal(inputStream);
        }
    }
}
