package com.norvalia;

import com.torravan.BaseActivity;

/**
 * The offline-services screen that the home menu opens; its own features are not part of this app
 * yet, so it shows its title only.
 */
public class OSerDynamicOpt extends BaseActivity {
}
