/*
 * Lets the user edit a list of values as multi-line text and hands the result back to the calling
 * form. When the form is created, the list passed in "params" is joined into newline-separated
 * text in "content". After binding, the editor's maxlength is raised to 2000. OK checks that no
 * line is longer than 300 characters, returns the text and sets "operateType". beforeClosed reads
 * that flag: any close without it returns the original params, joined the same way.
 */
package kd.fi.fr.formplugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Button;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @Description 手工维度多行编辑
 */
public class GLReimTxtAssgrpEdit  extends AbstractFormPlugin {

	private static final String KEY_BTNOK = "btnok";
	private static final String KEY_BTNCANCEL = "btncancel";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		Button btnok = this.getView().getControl(KEY_BTNOK);
		btnok.addClickListener(this);
		Button btncancel = this.getView().getControl(KEY_BTNCANCEL);
		btncancel.addClickListener(this);
	}
	
	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		// Only the OK branch of click sets operateType, so null means the form is closing after
		// cancel or any other close, with nothing confirmed.
		Object operationType = this.getView().getFormShowParameter().getCustomParam("operateType");
		if(operationType == null) {
			// 未点击确定按钮而关闭时，返回原始数据
			Object value = this.getView().getFormShowParameter().getCustomParam("params");
			// 转换成多行字符串
			value = convertArrayToMultiValue(value);
			this.getView().returnDataToParent(value);
		}
	}

	@Override
	public void click(EventObject evt) {
		Button btn = (Button) evt.getSource();
		if (btn.getKey().equalsIgnoreCase(KEY_BTNOK)) {
			Object value = this.getModel().getValue("content");
			// The limit is checked per line, not on the whole text: three lines of 200 characters
			// pass, but one line of 301 fails.
			int maxLength = 300;
			if(exceedLength(value, maxLength)) {
				this.getView().showTipNotification(ResManager.loadKDString("单个手工维度的值不能超过300个字符。", "GLReimTxtAssgrpEdit_0", "fi-fr-formplugin", new Object[0]));
				return;
			}
			this.getView().returnDataToParent(value);
			// This must be set before close(), or beforeClosed would return the original params
			// and overwrite the confirmed value.
			this.getView().getFormShowParameter().setCustomParam("operateType", KEY_BTNOK);
			this.getView().close();
		}
	}
	
	private boolean exceedLength(Object value, int length) {
		if(StringUtils.isNotBlank(value)) {
			// The text is split on "\n" only, so a "\r" left at the end of a line counts toward
			// its length.
			String[] split = value.toString().split("\n");
			for (String str : split) {
				if(str.length() > length) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		Map<String, Object> prop = new HashMap<>(1);
		Map<String , Object> editor = new HashMap<>(1);
		editor.put("maxlength", 2000);
		prop.put("item", editor);
		this.getView().updateControlMetadata("content", prop);
	}
	
	@Override
	public void afterCreateNewData(EventObject e) {
		Object value = this.getView().getFormShowParameter().getCustomParam("params");
		value = convertArrayToMultiValue(value);
		this.getModel().setValue("content", value);
	}
	
	private Object convertArrayToMultiValue(Object value) {
		// Null or blank input returns null, which leaves the content field empty.
		if(value==null || "".equals(value.toString().trim())) {
			return null;
		}
		List<Object> list = (List<Object>)value;
		StringBuilder sb = new StringBuilder();
		// forEachOrdered keeps the list order even on a parallel stream; each element is trimmed
		// and followed by a newline, so [" a", "b "] becomes "a\nb\n".
		list.parallelStream().forEachOrdered((object) -> {
			sb.append(object.toString().trim()).append('\n');
		});
		// This drops the final newline, so "a\nb\n" becomes "a\nb"; an empty list returns null.
		return sb.length() == 0 ? null : sb.substring(0, sb.length()-1);
	}

}
