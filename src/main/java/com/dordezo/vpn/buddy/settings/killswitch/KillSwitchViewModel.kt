package com.dordezo.vpn.buddy.settings.killswitch

import com.dordezo.vpn.buddy.base.BaseViewModel

/**
 * The kill-switch screen only explains the system setting and opens it, so its model holds no
 * state; it is the layout's binding variable.
 */
class KillSwitchViewModel : BaseViewModel()
