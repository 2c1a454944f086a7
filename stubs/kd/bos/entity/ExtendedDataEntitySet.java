/*
 * Stand-in of the host platform: the bills that a conversion builds, found by entity key.
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class ExtendedDataEntitySet {
    private final List<DynamicObject> dataEntities;

    public ExtendedDataEntitySet(DynamicObject... dataEntities) {
        this.dataEntities = Arrays.asList(dataEntities);
    }

    /**
     * Only whole bills match here, while the host also finds entry rows by an entry key.
     */
    public ExtendedDataEntity[] FindByEntityKey(String entityKey) {
        List<ExtendedDataEntity> found = new ArrayList<>();
        for (DynamicObject dataEntity : dataEntities) {
            if (dataEntity.getDataEntityType().getName().equals(entityKey)) {
                found.add(new ExtendedDataEntity(dataEntity));
            }
        }
        return found.toArray(new ExtendedDataEntity[0]);
    }
}
