/*
 * Stand-in of the host platform: the base of a conversion (push) plug-in. The host calls
 * afterGetSourceData once the source rows are read, then afterFieldMapping once the target bills
 * are mapped; a plug-in overrides those it needs.
 */
package kd.bos.entity.botp.plugin;

import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;

public abstract class AbstractConvertPlugIn {
    public void afterGetSourceData(AfterGetSourceDataEventArgs e) {
    }

    public void afterFieldMapping(AfterFieldMappingEventArgs e) {
    }
}
