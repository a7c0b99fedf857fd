/*
 * Carries one request's image button, progress bar and refresh button, plus the owning activity,
 * inside a Message's obj field.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.widget.Button;
import android.widget.ProgressBar;

import java.io.Serializable;

final class AddCardViewHolder
  implements Serializable
{
  public Button imageButton;
  public ProgressBar progressBar;
  public Button refreshButton;
  final AddCardInfoActivity activity;

  AddCardViewHolder(AddCardInfoActivity activity)
  {
    this.activity = activity;
  }
}
