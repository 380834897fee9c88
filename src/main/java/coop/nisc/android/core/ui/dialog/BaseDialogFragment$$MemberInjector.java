package coop.nisc.android.core.ui.dialog;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * BaseDialogFragment has no @Inject fields of its own; subclass injectors chain here.
 */
public final class BaseDialogFragment$$MemberInjector implements MemberInjector<BaseDialogFragment> {
  @Override public void inject(BaseDialogFragment target, Scope scope) {
  }
}
