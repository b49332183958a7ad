// Stand-in for the forexpand pickers' MyDateCallBack: told by DatePicker once a date is chosen.
package com.forexpand.inter;

public interface MyDateCallBack {

	void dateCallBack();
}
