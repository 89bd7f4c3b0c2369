// Stand-in for the navigation SDK's sub-view listener: the controller that hosts a route-guide
// panel passes itself in as this type.
package com.baidu.navisdk.ui.routeguide.subview;

public interface SubViewListener {
}
