/*
 * A base Activity that gives subclasses shared screen helpers. The constructor adds each instance
 * to BaseApplication.activityList. Options menu entries collected by setOptionMenu become menu
 * items whose ids are their list positions, and a selected item runs its callback. getPageInfo
 * wires four paging buttons to one lazily created PageInfo and calls the overridable refresh after
 * each move. The dialog and toast helpers forward button presses to callbacks. The contact helpers
 * query the ContentResolver into lists of HashMaps keyed "NAME", "PERS_PHONE", "PHOTO_URL",
 * "PHONE_ID" and others, and one method inserts a contact as a single batch.
 */
package com.quanotro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotro.callback.CallBack;
import com.quanotro.menu.OptionMenu;
import com.quanotro.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity
{

	/**
	 * The column order matters: getPhoneContacts and getSIMContacts read by position, with 0 as
	 * the name, 1 as the number, 2 as the photo id and 3 as the contact id, so reordering this
	 * array moves values under the wrong map keys.
	 */
	private String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.CONTACT_ID };

	/**
	 * Entries stay in insertion order, and a list index doubles as the menu item id assigned in
	 * onCreateOptionsMenu and looked up again in onOptionsItemSelected.
	 */
	private List<OptionMenu> optionMenu;
	/**
	 * Created on the first getPageInfo call and shared by all four paging listeners, which change
	 * its page index before calling refresh.
	 */
	protected PageInfo pageInfo;

	public BaseActivity()
	{
		optionMenu = new ArrayList<OptionMenu>();
		// Registration happens in the constructor, before onCreate, so every subclass instance is
		// added whether or not it finishes creating; nothing in this class removes it.
		putActivityList(this);
	}

	protected void putActivityList(Activity activity)
	{
		BaseApplication.activityList.add(activity);
	}

	/**
	 * Empty hook that the paging listeners call after changing the page index; subclasses override
	 * it to reload the page shown.
	 */
	protected void refresh(View view, PageInfo pageInfo)
	{

	}

	/**
	 * pageids must hold at least four ids, in the order first, previous, next, last. Listeners are
	 * attached only on the first call; later calls return the same PageInfo and ignore the ids. A
	 * missing view makes findImageButtonById return null, and setOnClickListener then throws.
	 */
	public PageInfo getPageInfo(int[] pageids)
	{

		if (pageInfo == null)
		{
			pageInfo = new PageInfo();
			ImageButton first = findImageButtonById(pageids[0]);
			ImageButton pre = findImageButtonById(pageids[1]);
			ImageButton next = findImageButtonById(pageids[2]);
			ImageButton last = findImageButtonById(pageids[3]);
			first.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					pageInfo.setPageIndex(1);
					refresh(v, pageInfo);
				}
			});
			pre.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					// Previous never goes below page 1: at index 1 the index stays 1, but refresh
					// still runs.
					if (pageInfo.getPageIndex() > 1)
						pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
					refresh(v, pageInfo);

				}
			});
			next.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					// Next stops at the page count: at page 5 of 5 the index stays 5, and refresh
					// is still called.
					if (pageInfo.getPageIndex() < pageInfo.getPageCount())
						pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
					refresh(v, pageInfo);

				}
			});
			last.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					// Sets the index straight to getPageCount() with no comparison, unlike the
					// previous and next buttons.
					pageInfo.setPageIndex(pageInfo.getPageCount());
					refresh(v, pageInfo);

				}
			});
		}
		return pageInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	/**
	 * Only entries added before the system calls onCreateOptionsMenu show up in the menu; sender
	 * is handed back to the callback when the item is chosen.
	 */
	public void setOptionMenu(BaseActivity sender, String title, Integer icon, CallBack.MenuCallBack callback)
	{
		optionMenu.add(new OptionMenu(sender, title, icon, callback));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The item id and the order both equal the entry's position in optionMenu, so the first
		// entry gets id 0 and the second id 1; onOptionsItemSelected depends on this.
		int index = 0;

		for (OptionMenu option : optionMenu)
		{
			menu.add(0, index, index, option.getTitle());
			// findItem uses the id just added to fetch that item and set its icon.
			menu.findItem(index).setIcon(option.getIcon());
			index++;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{ 
			// The item id is used directly as the list index. Any exception from the lookup or
			// from the callback is caught and shown through showError, and the method still
			// returns true.
			OptionMenu menu = optionMenu.get(item.getItemId());
			menu.getCallback().run(menu.getSender(), item);
		}
		catch (Exception e)
		{
			showError(e);
		}
		return true;
	}

	public void showToast(String message)
	{
		showToast(message, Toast.LENGTH_SHORT);
	}

	public void showToast(int resId)
	{
		showToast(resId, Toast.LENGTH_SHORT);
	}

	public void showToast(String message, int duration)
	{
		Toast.makeText(getApplication(), message, duration).show();
	}

	public void showToast(int resId, int duration)
	{
		Toast.makeText(getApplication(), resId, duration).show();
	}

	/**
	 * The message is a fixed prefix plus the string itself, the exception's getMessage(), or
	 * toString() for other objects. An exception without a message gives the prefix followed by
	 * "null", because string concatenation turns a null into "null".
	 */
	public void showError(Object e)
	{
		if (e instanceof String)
		{
			showDialog("提示", "系统异常！" + (String) e);
		}
		else if (e instanceof Exception)
		{
			showDialog("提示", "系统异常！" + ((Exception) e).getMessage());
		}
		else
		{
			showDialog("提示", "系统异常！" + e.toString());
		}
	}

	public void showDialog(String message)
	{
		showDialog("提示", message);
	}

	/**
	 * A one-button dialog built on this activity; the button only dismisses it.
	 */
	public void showDialog(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * 公用对话框
	 * 
	 * @param sender
	 * @param title
	 * @param message
	 * @param callback
	 */

	public void showDialog(final BaseActivity sender, final String title,
			final String message, final CallBack.DialogCallBack callback)
	{
		// This dialog uses sender, not this, as its context. The callback runs only for the
		// positive button, after dismiss, and receives the button constant; the negative button
		// only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(sender);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				callback.run(sender, whichButton);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 公用对话框
	 * 
	 * @param sender
	 * @param title
	 * @param message
	 * @param okCallBack
	 * @param cancelCallBack
	 */
	public void showDialog(final BaseActivity sender, final String title,
			final String message, final CallBack.DialogCallBack okCallBack,
			final CallBack.DialogCallBack cancelCallBack)
	{
		// Same layout as the two-button dialog above, but each button calls its own callback, so
		// both callbacks must be non-null for either press to complete.
		AlertDialog.Builder builder = new AlertDialog.Builder(sender);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				okCallBack.run(sender, whichButton);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				cancelCallBack.run(sender, which);
			}
		});
		builder.create().show();
	}

	/**
	 * 公用对话框
	 * 
	 * @param sender
	 * @param title
	 * @param message
	 * @param items
	 * @param callBack
	 */
	public void showItemDialog(final BaseActivity sender, final String title,
			final String message, final String items[],
			final CallBack.DialogCallBack callBack)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(sender);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setMessage(message);
		// The callback receives the zero-based position of the tapped row in items.
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				callBack.run(sender, whichButton);
			}
		});
		builder.create().show();
	}

	public void showsetSingleChoiceDialog(final BaseActivity sender,
			final String title, final String items[], int checked,
			final CallBack.DialogCallBack callBack)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(sender);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		// checked is the row shown as selected at first. Tapping any row dismisses the dialog at
		// once and passes that row's index, so there is no separate confirm step.
		builder.setSingleChoiceItems(items, checked,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
						callBack.run(sender, whichButton);
					}
				});
		builder.create().show();
	}

	/**
	 * 公用对话框
	 * 
	 * @param sender
	 * @param title
	 * @param message
	 * @param callback
	 */
	public void showInputDialog(final BaseActivity sender,
			final String title, final String message,
			final CallBack.InputCallBack callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(sender);
		// The EditText is created with sender as its context and becomes the dialog body; the
		// message line is added only when message is non-null.
		final EditText text = new EditText(sender);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setView(text);
		if (message != null)
		{
			builder.setMessage(message);
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				// Passes the current text as a String, which is empty if nothing was typed; cancel
				// never calls the callback.
				callback.run(sender, text.getText().toString());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	public void bindActivity(View view, final BaseActivity sourceActivity,
			final Class<?> targetActivity)
	{
		bindActivity(view, sourceActivity, targetActivity, null);
	}

	/**
	 * The extras are copied from the map on each click, not at bind time, so changes made to the
	 * map after binding show up on later clicks.
	 */
	public void bindActivity(View view, final BaseActivity sourceActivity,
			final Class<?> targetActivity, final HashMap<String, ?> extraData)
	{

		view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				if (extraData != null)
				{
					// Each entry is matched by value type, and the first matching branch wins. A
					// Bundle under the key "Bundle" or an Intent under the key "Intent" is merged
					// into this intent's extras, while a Bundle under any other key is stored as
					// one extra. A String value is caught before the CharSequence branch. Null
					// values and unlisted types match no branch and are skipped.
					Iterator<?> itr = extraData.entrySet().iterator();
					while (itr.hasNext())
					{
						Map.Entry et = (Map.Entry) itr.next();
						String key = et.getKey().toString();
						Object data = et.getValue();
						if (key.equals("Bundle")
								&& data instanceof android.os.Bundle)
						{
							intent.putExtras((Bundle) data);
						}
						else if (key.equals("Intent")
								&& data instanceof android.content.Intent)
						{
							intent.putExtras((Intent) data);
						}
						else if (data instanceof java.lang.String)
						{
							intent.putExtra(key, (String) data);
						}
						else if (data instanceof java.lang.String[])
						{
							intent.putExtra(key, (String[]) data);
						}
						else if (data instanceof java.lang.Boolean)
						{
							intent.putExtra(key, (Boolean) data);
						}
						else if (data instanceof android.os.Bundle)
						{
							intent.putExtra(key, (Bundle) data);
						}
						else if (data instanceof java.lang.Byte)
						{
							intent.putExtra(key, (Byte) data);
						}
						else if (data instanceof java.lang.Byte[])
						{
							// Boxed arrays such as Byte[] have no dedicated Intent overload, so
							// this call, like the other boxed-array cases, resolves to
							// putExtra(String, Serializable).
							intent.putExtra(key, (Byte[]) data);
						}
						else if (data instanceof java.lang.Character)
						{
							intent.putExtra(key, (Character) data);
						}
						else if (data instanceof java.lang.Character[])
						{
							intent.putExtra(key, (Character[]) data);
						}
						else if (data instanceof java.lang.CharSequence)
						{
							intent.putExtra(key, (CharSequence) data);
						}
						else if (data instanceof java.lang.CharSequence[])
						{
							intent.putExtra(key, (CharSequence[]) data);
						}
						else if (data instanceof java.lang.Double)
						{
							intent.putExtra(key, (Double) data);
						}
						else if (data instanceof java.lang.Double[])
						{
							intent.putExtra(key, (Double[]) data);
						}
						else if (data instanceof java.lang.Float)
						{
							intent.putExtra(key, (Float) data);
						}
						else if (data instanceof java.lang.Float[])
						{
							intent.putExtra(key, (Float[]) data);
						}
						else if (data instanceof java.lang.Integer)
						{
							intent.putExtra(key, (Integer) data);
						}
						else if (data instanceof java.lang.Integer[])
						{
							intent.putExtra(key, (Integer[]) data);
						}
						else if (data instanceof java.lang.Long)
						{
							intent.putExtra(key, (Long) data);
						}
						else if (data instanceof java.lang.Long[])
						{
							intent.putExtra(key, (Long[]) data);
						}
						else if (data instanceof android.os.Parcelable)
						{
							intent.putExtra(key, (Parcelable) data);
						}
						else if (data instanceof android.os.Parcelable[])
						{
							intent.putExtra(key, (Parcelable[]) data);
						}
						else if (data instanceof android.os.Parcelable)
						{
							intent.putExtra(key, (Parcelable) data);
						}
						else if (data instanceof android.os.Parcelable[])
						{
							intent.putExtra(key, (Parcelable[]) data);
						}
						else if (data instanceof java.lang.Short)
						{
							intent.putExtra(key, (Short) data);
						}
						else if (data instanceof java.lang.Short[])
						{
							intent.putExtra(key, (Short[]) data);
						}
						else if (data instanceof java.lang.Long)
						{
							intent.putExtra(key, (Long) data);
						}
						else if (data instanceof java.lang.Long[])
						{
							intent.putExtra(key, (Long[]) data);
						}
					}
				}
				// The target class is set after all extras, and the activity is started from
				// sourceActivity rather than this.
				intent.setClass(sourceActivity, targetActivity);
				sourceActivity.startActivity(intent);
			}
		});
	}

	/**
	 * These finders only cast findViewById. An id for a view of another type throws
	 * ClassCastException, and an absent id returns null.
	 */
	public TextView findTextViewById(int id)
	{
		return (TextView) findViewById(id);
	}

	public String findTextViewStringById(int id)
	{
		// String.valueOf turns the view's CharSequence text into a String.
		return String.valueOf(findTextViewById(id).getText());
	}

	public EditText findEditTextById(int id)
	{
		return (EditText) findViewById(id);
	}

	public String findEditTextStringById(int id)
	{
		return String.valueOf(findEditTextById(id).getText());
	}

	public Button findButtonById(int id)
	{
		return (Button) findViewById(id);
	}

	public ImageButton findImageButtonById(int id)
	{
		return (ImageButton) findViewById(id);
	}

	/**
	 * 得到手机通讯录联系人信息
	 **/
	public List<HashMap<String, String>> getPhoneContacts()
	{
		// 联系人信息
		List<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
		// One map is produced per phone row, not per contact, so a contact with two numbers gives
		// two entries. The rows are sorted by display_name.
		ContentResolver resolver = getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION,
				null, null, "display_name");
		if (phoneCursor != null)
		{
			while (phoneCursor.moveToNext())
			{
				HashMap<String, String> contactMap = new HashMap<String, String>();
				// 取得电话号码(可能存在多个号码)
				String phoneNumber = phoneCursor.getString(1);
				// A row with an empty number is skipped before its map is added to the list.
				if (TextUtils.isEmpty(phoneNumber)) continue;
				// 取得联系人名称
				String contactName = phoneCursor.getString(0);
				// 取得联系人ID
				Long contactid = phoneCursor.getLong(3);
				// 取得联系人头像ID
				Long photoid = phoneCursor.getLong(2);

				contactMap.put("NAME", contactName);
				contactMap.put("PERS_PHONE", phoneNumber);
				// PHOTO_URL holds the photo id written as a decimal string, not a URL.
				contactMap.put("PHOTO_URL", photoid.toString());
				contactMap.put("PHONE_ID", contactid.toString());
				contactList.add(contactMap);
			}
			// The cursor is closed only when the loop ends normally.
			phoneCursor.close();
		}
		return contactList;
	}

	/**
	 * 得到手机SIM卡联系人信息
	 **/
	public List<HashMap<String, String>> getSIMContacts()
	{
		// 联系人信息
		List<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
		// Uses the same projection and column positions as getPhoneContacts, but against the SIM
		// URI below; PHOTO_URL is always the empty string here.
		ContentResolver resolver = getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		// 取得电话本中开始一项的光标
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
				"display_name");

		if (phoneCursor != null)
		{
			while (phoneCursor.moveToNext())
			{
				HashMap<String, String> contactMap = new HashMap<String, String>();

				// 取得电话号码
				String phoneNumber = phoneCursor.getString(1);
				if (TextUtils.isEmpty(phoneNumber)) continue;
				// 取得联系人名称
				String contactName = phoneCursor.getString(0);
				// 取得联系人ID
				Long contactid = phoneCursor.getLong(3);

				contactMap.put("NAME", contactName);
				contactMap.put("PERS_PHONE", phoneNumber);
				contactMap.put("PHOTO_URL", "");
				contactMap.put("PHONE_ID", contactid.toString());
				contactList.add(contactMap);
			}
			phoneCursor.close();
		}

		return contactList;
	}

	/**
	 * 填充listview数据
	 */
	public List<HashMap<String, String>> fillMaps(String whereStr)
	{
		// One map per matching contact, with every number collected. whereStr is wrapped in %
		// signs for a substring LIKE match, so "an" matches both "Dan" and "Anna", and the results
		// are sorted by localized name.
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		ContentResolver cr = getContentResolver();
		// 按名称查询ContactsContract.Contacts中的联系人
		Cursor cur = null;
		try
		{
			cur = cr
					.query(
							Contacts.CONTENT_URI,
							null,
							Contacts.DISPLAY_NAME + " like ? ",
							new String[] { "%" + whereStr + "%" },
							Contacts.DISPLAY_NAME
									+ " COLLATE LOCALIZED asc");
			// 先验证返回的cur是否为空
			if (cur.moveToFirst())
			{
				HashMap<String, String> item;
				// 获取ID,获取Name的地址
				int idColumn = cur.getColumnIndex(Contacts._ID);
				int displayNameColumn = cur
						.getColumnIndex(Contacts.DISPLAY_NAME);
				do
				{
					String allPhoneNumber = "";
					String persPhoneNumber = "";
					String allPhoneType = "";
					// 获取id
					String contact_id = cur.getString(idColumn);
					// 获取姓名
					String name = cur.getString(displayNameColumn);
					// 判断这个人是否有号码
					int hasPhoneNumber = cur
							.getInt(cur
									.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
					// The phone table is queried only when HAS_PHONE_NUMBER is positive; otherwise
					// every phone field stays "".
					if (hasPhoneNumber > 0)
					{
						// 再利用内容提供者ContactsContract.CommonDataKinds.
						// Phone类里面的常量来进行信息查询
						Cursor phoneCur = cr
								.query(
										Phone.CONTENT_URI,
										null,
										Phone.CONTACT_ID + " = " + contact_id,
										null, null);
						// 获取每个联系人的电话号码
						if (phoneCur.moveToFirst())
						{
							int phoneNumberColumn = phoneCur
									.getColumnIndex(Phone.NUMBER);
							int phoneTypeColumn = phoneCur
									.getColumnIndex(Phone.TYPE);

							do
							{
								String phoneNumber = phoneCur
										.getString(phoneNumberColumn);
								String phoneType = phoneCur
										.getString(phoneTypeColumn);
								// The first branch runs while StringUtils.isEmpty(allPhoneNumber)
								// holds, and it sets PERS_PHONE to that row's number. Later rows
								// are appended with a comma when
								// StringUtils.isNoEmpty(phoneNumber) holds. For example, if
								// numbers "111" then "222" with types 2 then 3 take those
								// branches, ALL_PHONE is "111,222", PHONE_TYPE is "2,3" and
								// PERS_PHONE is "111".
								if (StringUtils.isEmpty(allPhoneNumber))
								{
									allPhoneNumber += phoneNumber;
									allPhoneType += phoneType;
									persPhoneNumber = phoneNumber;
								}
								else if (StringUtils.isNoEmpty(phoneNumber))
								{
									allPhoneNumber += "," + phoneNumber;
									allPhoneType += "," + phoneType;
								}

							}
							while (phoneCur.moveToNext());
						}
						phoneCur.close();
					}
					// A map is added for every matching contact, including those without numbers,
					// so the list size equals the number of matched contacts.
					item = new HashMap<String, String>();
					item.put("NAME", name);
					item.put("PERS_PHONE", persPhoneNumber);
					item.put("ALL_PHONE", allPhoneNumber);
					item.put("PHOTO_URL", "");
					item.put("PHONE_TYPE", allPhoneType);
					item.put("PHONE_ID", contact_id);
					items.add(item);
				}
				while (cur.moveToNext());
			}

		}
		catch (Throwable e)
		{
			// If the failure came after the query returned, the cursor is closed and the same
			// throwable is thrown again. If the query itself failed, cur is still null and the
			// method returns the list, which is still empty.
			if (cur != null)
			{
				cur.close();
				throw e;
			}
			return items;
		}
		if (cur != null)
		{
			cur.close();
		}
		return items;
	}

	/**
	 * 填充listview数据
	 */
	public List<HashMap<String, String>> getPhoneList(String whereStr)
	{
		// Runs the same name filter as fillMaps, but with a three-column projection read by
		// position (0 id, 1 name, 2 has-number) and a sort_key_alt order. It keeps only the first
		// phone row's number and produces no ALL_PHONE or PHONE_TYPE keys.
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		ContentResolver cr = getContentResolver();
		// 按名称查询ContactsContract.Contacts中的联系人
		Cursor cur = null;
		try
		{
			cur = cr
					.query(
							Contacts.CONTENT_URI,
							new String[] { Contacts._ID, Contacts.DISPLAY_NAME,
									Contacts.HAS_PHONE_NUMBER },
							Contacts.DISPLAY_NAME + " like ? ",
							new String[] { "%" + whereStr + "%" },
							" sort_key_alt ");

			// 分别返回联系人编号(.ID) 联系人名字(DISPLAY_NAME) 是否有号码
			// 先验证返回的cur是否为空
			if (cur.moveToFirst())
			{
				HashMap<String, String> item;

				do
				{
					String persPhoneNumber = "";
					// 获取id
					String contact_id = cur.getString(0);
					// 获取姓名
					String name = cur.getString(1);
					// 判断这个人是否有号码
					int hasPhoneNumber = cur.getInt(2);
					if (hasPhoneNumber > 0)
					{
						// 再利用内容提供者ContactsContract.CommonDataKinds.
						// Phone类里面的常量来进行信息查询
						Cursor phoneCur = cr.query(Phone.CONTENT_URI,
								new String[] { Phone.NUMBER },
								Phone.CONTACT_ID + " = " + contact_id, null, null);
						// 取联系人的第一个号码
						if (phoneCur.moveToFirst())
						{
							// With no sort order given, the first row is whichever row the
							// provider returns first.
							persPhoneNumber = phoneCur.getString(0);
						}
						phoneCur.close();
					}
					item = new HashMap<String, String>();
					item.put("NAME", name);
					item.put("PERS_PHONE", persPhoneNumber);
					item.put("PHOTO_URL", "");
					item.put("PHONE_ID", contact_id);
					items.add(item);
				}
				while (cur.moveToNext());
			}

		}
		catch (Throwable e)
		{
			if (cur != null)
			{
				cur.close();
				throw e;
			}
			return items;
		}
		if (cur != null)
		{
			cur.close();
		}
		return items;
	}

	/**
	 * 填充listview数据
	 */
	public List<HashMap<String, String>> getPhoneList3(String whereStr)
	{
		// Matches contacts exactly like getPhoneList but never queries the phone table, so
		// PERS_PHONE is always ""; getFirstNumber can fetch a number by PHONE_ID.
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		ContentResolver cr = getContentResolver();
		// 按名称查询ContactsContract.Contacts中的联系人
		Cursor cur = null;
		try
		{
			cur = cr
					.query(
							Contacts.CONTENT_URI,
							new String[] { Contacts._ID, Contacts.DISPLAY_NAME,
									Contacts.HAS_PHONE_NUMBER },
							Contacts.DISPLAY_NAME + " like ? ",
							new String[] { "%" + whereStr + "%" },
							" sort_key_alt ");
			if (cur.moveToFirst())
			{
				HashMap<String, String> item;

				do
				{
					String persPhoneNumber = "";
					// 获取id
					String contact_id = cur.getString(0);
					// 获取姓名
					String name = cur.getString(1);
					item = new HashMap<String, String>();
					item.put("NAME", name);
					item.put("PERS_PHONE", persPhoneNumber);
					item.put("PHOTO_URL", "");
					item.put("PHONE_ID", contact_id);
					items.add(item);
				}
				while (cur.moveToNext());
			}

		}
		catch (Throwable e)
		{
			if (cur != null)
			{
				cur.close();
				throw e;
			}
			return items;
		}
		if (cur != null)
		{
			cur.close();
		}
		return items;
	}

	/**
	 * The contact id is passed as a selection argument. The method returns "" when the contact has
	 * no phone rows; a null phoneId becomes the string "null" through String.valueOf.
	 */
	public String getFirstNumber(String phoneId)
	{
		String persPhoneNumber = "";
		ContentResolver cr = getContentResolver();
		Cursor phoneCur = null;
		try
		{
			phoneCur = cr.query(Phone.CONTENT_URI,
					new String[] { Phone.NUMBER }, Phone.CONTACT_ID + " = ?",
					new String[] { String.valueOf(phoneId) }, null);
			if (phoneCur.moveToFirst())
			{
				persPhoneNumber = phoneCur.getString(0);
			}
		}
		catch (Throwable e)
		{
			if (phoneCur != null)
			{
				phoneCur.close();
				throw e;
			}
			return persPhoneNumber;
		}
		if (phoneCur != null)
		{
			phoneCur.close();
		}

		return persPhoneNumber;
	}

	/**
	 * 填充listview数据
	 */
	public List<HashMap<String, String>> getPhoneDetailList(String contactId)
	{
		// One map per phone row of the contact, with PHONE holding the number and TYPE holding the
		// type column read as a string. With no rows, the list is empty and the cursor is still
		// closed.
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		ContentResolver cr = getContentResolver();
		Cursor phoneCur = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
				+ " = ?", new String[] { String.valueOf(contactId) }, null);
		// 获取联系人的每个电话号码及类型
		if (phoneCur.moveToFirst())
		{
			int phoneNumberColumn = phoneCur.getColumnIndex(Phone.NUMBER);
			int phoneTypeColumn = phoneCur.getColumnIndex(Phone.TYPE);

			do
			{
				HashMap<String, String> item = new HashMap<String, String>();
				String phoneNumber = phoneCur.getString(phoneNumberColumn);
				String phoneType = phoneCur.getString(phoneTypeColumn);
				item.put("PHONE", phoneNumber);
				item.put("TYPE", phoneType);
				items.add(item);
			}
			while (phoneCur.moveToNext());
		}
		phoneCur.close();

		return items;
	}

	/**
	 * 插入通讯录
	 */
	public boolean insertToPhoneContact(HashMap<String, String> map)
	{
		// Builds seven inserts that are applied together. Each data row after the first takes
		// raw_contact_id from the result at index 0 through withValueBackReference, so the raw
		// contact insert must stay first in the list. A key absent from map supplies null for that
		// value, and that row stays in the batch.
		boolean result = false;
		ContentResolver resolver = getContentResolver();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation operation = ContentProviderOperation
				.newInsert(Uri.parse("content://com.android.contacts/raw_contacts"))
				.withValue(Contacts._ID, null).build();
		operations.add(operation);
		// 设置名称
		operation = ContentProviderOperation
				.newInsert(Uri.parse("content://com.android.contacts/data"))
				.withValueBackReference("raw_contact_id", 0)
				.withValue(StructuredName.GIVEN_NAME, map.get("NAME"))
				.withValue(Data.MIMETYPE,
						"vnd.android.cursor.item/name").build();
		operations.add(operation);
		// 设置手机
		operation = ContentProviderOperation
				.newInsert(Uri.parse("content://com.android.contacts/data"))
				.withValueBackReference("raw_contact_id", 0)
				.withValue(Phone.NUMBER, map.get("PERS_PHONE"))
				.withValue(Phone.TYPE, "2")
				.withValue(Data.MIMETYPE,
						"vnd.android.cursor.item/phone_v2").build();
		operations.add(operation);
		// 设置住宅座机
		operation = ContentProviderOperation
				.newInsert(Uri.parse("content://com.android.contacts/data"))
				.withValueBackReference("raw_contact_id", 0)
				.withValue(Phone.NUMBER, map.get("PERS_LAND"))
				.withValue(Phone.TYPE, "1")
				.withValue(Data.MIMETYPE,
						"vnd.android.cursor.item/phone_v2").build();
		operations.add(operation);

		// 设置公司座机
		operation = ContentProviderOperation
				.newInsert(Uri.parse("content://com.android.contacts/data"))
				.withValueBackReference("raw_contact_id", 0)
				.withValue(Phone.NUMBER, map.get("COMP_LAND"))
				.withValue(Phone.TYPE, "3")
				.withValue(Data.MIMETYPE,
						"vnd.android.cursor.item/phone_v2").build();
		operations.add(operation);

		// 设置公司电话
		operation = ContentProviderOperation
				.newInsert(Uri.parse("content://com.android.contacts/data"))
				.withValueBackReference("raw_contact_id", 0)
				.withValue(Phone.NUMBER, map.get("COMP_PHONE"))
				.withValue(Phone.TYPE, "17")
				.withValue(Data.MIMETYPE,
						"vnd.android.cursor.item/phone_v2").build();
		operations.add(operation);

		// 设置邮箱
		operation = ContentProviderOperation
				.newInsert(Uri.parse("content://com.android.contacts/data"))
				.withValueBackReference("raw_contact_id", 0)
				.withValue(Email.ADDRESS, map.get("EMAIL"))
				.withValue(Email.TYPE, "2")
				.withValue(Data.MIMETYPE,
						"vnd.android.cursor.item/email_v2").build();
		operations.add(operation);

		try
		{

			// Returns true only if the batch applies without a RemoteException or an
			// OperationApplicationException. Those two are printed and give false; other runtime
			// exceptions propagate.
			resolver.applyBatch("com.android.contacts", operations);
			result = true;
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (OperationApplicationException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public List<HashMap<String, String>> getPhoneList2(String whereStr)
	{
		// Reads every phone row with no selection and no sort order, and produces one map per row.
		// A contact with several numbers therefore appears several times, with PHOTO_URL left
		// empty.
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		ContentResolver cr = getContentResolver();
		Cursor phone = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] {
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		while (phone.moveToNext())
		{
			// Columns are looked up by name rather than by position, so the order of the
			// projection does not matter here.
			String contactId = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			String name = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("NAME", name);
			item.put("PERS_PHONE", phoneNumber);
			item.put("PHOTO_URL", "");
			item.put("PHONE_ID", contactId);
			items.add(item);
		}
		phone.close();
		return items;
	}
}
