/*
 * Text editor with a barcode button: pressing the button asks the presenter to open the camera
 * scanner, and the scanned code comes back through the view state's setCode and fills the text
 * field. The editor owns its own MVP delegate, tied to a parent delegate passed in at
 * construction. The delegate is created and attached at construction, attached again when the view
 * enters a window, and saved and detached when it leaves.
 */
package ru.alsano.component.editors.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import mdw.utils.drawable.DrawableUtils;

import moxy.MvpDelegate;
import moxy.presenter.InjectPresenter;

import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorWithButton;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;

public class EditorScaner extends EditorWithButton implements ScannerView, MaterialTextEditor.OnButtonClickListener{

	@InjectPresenter
	ScannerPresenter mPresenter;

	private MvpDelegate<EditorScaner> mMvpDelegate;
	private MvpDelegate mParentDelegate;

	private EditorScaner(Context context, int id){
		super(context, id);
		// The editor is its own button listener, so onButtonClick below handles the press.
		setButton(DrawableUtils.Iconic(getContext(), "faw-barcode", App.appType().editorButtonSize), this);
	}

	public EditorScaner(Context context, int id, MvpDelegate mParentDelegate) {
		this(context, id);
		initDelegate(mParentDelegate);
	}

	/**
	 * The parent delegate must be stored before getMvpDelegate first runs, because the delegate is
	 * linked to the parent only when it is created.
	 */
	protected void initDelegate(MvpDelegate parentDelegate) {
		mParentDelegate = parentDelegate;
		getMvpDelegate().onCreate();
		getMvpDelegate().onAttach();
	}

	public MvpDelegate<EditorScaner> getMvpDelegate() {
		if (mMvpDelegate != null) {
			return mMvpDelegate;
		}
		
		mMvpDelegate = new MvpDelegate<>(this);
		// The root view id is the key under the parent delegate, so two editors with the same root
		// id would share one key.
		mMvpDelegate.setParentDelegate(mParentDelegate, String.valueOf(root.getId()));
		return mMvpDelegate;
	}

	@Override
	public EditorInterface initId(int id) {
		super.initId(id);
		return this;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getMvpDelegate().onAttach();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// State is saved before detaching so the presenter's pending commands survive the detach.
		getMvpDelegate().onSaveInstanceState();
		getMvpDelegate().onDetach();
	}

	@Override
	public void setCode(String code) {
		// The value is set on a later pass of the text view's message queue, and validation is
		// posted again after that, so it runs once the new value is in place.
		materialEditText.getTextView().post(() -> {
			setValue(code);
			materialEditText.getTextView().post(() -> {
				materialEditText.validate();
			});
		});
	}

	@Override
	public void onButtonClick(EditorInterface editor) {
		// Any failure to open the scanner is only logged, and the editor stays as it was.
		try{
			mPresenter.startScanner(getActivity());
		}catch (Exception e){
			Log.e("EditorScaner", "Unable to start scanner", e);
		}
	}

	@Override
	public EditorInterface readOnly() {
		super.readOnly();
		return this;
	}

	@Override
	public boolean isEmpty() {
		return TextUtils.isEmpty(getValue());
	}
}
