package ru.alsano.core.fragment.back.handle;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import mdw.utils.drawable.DrawableUtils;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import org.greenrobot.eventbus.Subscribe;

import ru.alsano.R;
import ru.alsano.core.App;
import ru.alsano.events.EventEmpty;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.view.messages.MessagesView;

/**
 * Base fragment that keeps its own title, subtitle and id, listens for app events from onCreate to
 * onDestroy, and handles "Back" only while resumed.
 */
public abstract class BaseMvpFragment extends MvpAppCompatFragment implements IFragmentBackHandle, MessagesView
{
	// заголовок и подзаголовок фрагмента
	private CharSequence title, subtitle;
	// идентификатор фрагмента
	private UUID uuid;

	/**
	 * Moxy binds this field through BaseMvpFragment$$PresentersBinder under the tag
	 * "messagesPresenter".
	 */
	@InjectPresenter
	public MessagesPresenter messagesPresenter;

	// признак неиспользования подзаголовка, полезно когда надо явно исключать показ подзаголовка в суб фрагментах
	private boolean noSubtitle = false;

	// возвращает идентификатор активити
	public long getGUID()
	{
		// Returns 0 when the host is not a BaseActivity or the fragment is detached.
		return	getActivity() instanceof BaseActivity ?
					((BaseActivity)getActivity()).getUUID() : 0;
	}

	// возвращает идентификатор фрагмента
	public long getUUID()
	{
		// Returns 0 before onCreate has run, because the id is only created there.
		return uuid == null ? 0 : uuid.get();
	}

	// создание фрагмента
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// создаем уникальный идентификатор фрагмента
		uuid = new UUID(savedInstanceState);

		// подписываемся на получение событий
		App.subscribe(this);

		// вызываем метод базового класса
		super.onCreate(savedInstanceState);

		// при пересоздании восстанавливаем сохраненные заголовок и подзаголовок фрагмента
		if(savedInstanceState != null)
		{
			title = savedInstanceState.getCharSequence("savedTitle");
			subtitle = savedInstanceState.getCharSequence("savedSubtitle");
		}
		// если фрагмент запускается в составе AppCompatActivity
		else if(getActivity() instanceof AppCompatActivity)
		{
			// получаем панель из активити
			ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
			// активити имеет панель
			if(ab != null)
			{
				// запоминаем заголовок и подзаголовок фрагмента
				title = ab.getTitle();
				// The fragment starts out with whatever the host action bar shows at creation
				// time, so a sub-fragment inherits its parent's titles until it changes them.
				subtitle = ab.getSubtitle();
			}
		}
	}

	// уничтожение фрагмента
	@Override
	public void onDestroy()
	{
		// Unsubscribes only after the base class has finished, so events can still reach the
		// fragment during super.onDestroy().
		super.onDestroy();
		// отписываемся от получения событий для фрагмента
		App.unsubscribe(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	// продолжение разворота фрагмента
	@Override
	public void onResume()
	{
		// Registered only between onResume and onPause, so a paused fragment never receives
		// "Back".
		super.onResume();
		// регистрируем фрагмент в качестве обрабатываемого по нажатию кнопки "Назад"
		BackHandleHelper.start(getActivity(), this);
	}

	// сворачивание разворота фрагмента
	@Override
	public void onPause()
	{
		super.onPause();
		// снимаем регистрацию фрагмента в качестве обрабатываемого по нажатию кнопки "Назад"
		BackHandleHelper.stop(getActivity(), this);
	}

	// сохранение данных фрагмента для пересоздания
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// сохраняем заголовок и подзаголовок фрагмента
		outState.putCharSequence("savedTitle", title);
		// The id is restored from this Bundle in onCreate, so a recreated fragment keeps the same
		// getUUID() value.
		outState.putCharSequence("savedSubtitle", subtitle);
		// сохраняем идентификатор фрагмента
		uuid.onSaveInstanceState(outState);
	}

	// принудительное завершение работы фрагмента
	public void forceFinish()
	{
		if(getActivity() != null)
			getActivity().finish();
	}

	// завершение работы фрагмента, анализируем возможность восстановления предыдущего фрагмента
	public void finish()
	{
		// After detach there is no activity, and the call does nothing.
		if(getActivity() == null) return;
		// получаем ссылку на менеджер фрагментов активити
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// стек имеет фрагменты
		if(fragmentManager.getBackStackEntryCount() > 0)
			// восстанавливаем предыдущий фрагмент
			fragmentManager.popBackStack();
		// стек пуст
		else
			// закрываем активити
			getActivity().finish();
	}

	// завершение работы фрагмента, анализируем возможность восстановления предыдущего фрагмента не выходя из транзакции
	public void finishImmediate()
	{
		// Same as finish(), but popBackStackImmediate() pops the stack before returning.
		if(getActivity() == null) return;
		// получаем ссылку на менеджер фрагментов активити
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// стек имеет фрагменты
		if(fragmentManager.getBackStackEntryCount() > 0)
			// восстанавливаем предыдущий фрагмент
			fragmentManager.popBackStackImmediate();
			// стек пуст
		else
			// закрываем активити
			getActivity().finish();
	}

	// возвращает заголовок фрагмента
	public CharSequence getTitle()
	{
		return title;
	}

	// возвращает подзаголовок фрагмента
	public CharSequence getSubtitle()
	{
		return subtitle;
	}

	// отключает подзаголовок для фрагмента
	public void setNoSubtitle(boolean noSubtitle)
	{
		// Only affects later title changes. The subtitle already on the action bar is left as it
		// is.
		this.noSubtitle = noSubtitle;
	}

	// локально установка заголовка и подзаголовка для фрагмента
	// если работаем внутри активити, то изменения будут вызваны также и внутри него
	public void changeTitles(CharSequence title, CharSequence subTitle)
	{
		// The given subtitle is stored even when noSubtitle is set. Only what is shown is cleared.
		this.title = title;
		this.subtitle = subTitle;

		FragmentActivity activity = getActivity();
		// Inside a BaseActivity the activity applies the change itself. Otherwise the fragment
		// writes to the action bar directly.
		if(activity instanceof BaseActivity)
			((BaseActivity)activity).changeTitles(title, noSubtitle ? null : subTitle);
		else
			setTitles(title, noSubtitle ? null : subTitle);
	}

	// локально установит заголовок для фрагмента
	// если работаем внутри активити, то изменения будут вызваны также и внутри него
	public void changeTitle(CharSequence title)
	{
		// Changes only the title. The stored and shown subtitle stay as they are.
		this.title = title;

		FragmentActivity activity = getActivity();
		if(activity instanceof BaseActivity)
			((BaseActivity)activity).changeTitle(title);
		else
			setTitle(title);
	}

	// локально устанавливает подзаголовок для фрагмента
	// если работаем внутри активити, то изменения будут вызваны также и внутри него
	public void changeSubitle(CharSequence subTitle)
	{
		this.subtitle = subTitle;

		FragmentActivity activity = getActivity();
		if(activity instanceof BaseActivity)
			((BaseActivity)activity).changeSubtitle(noSubtitle ? null : subTitle);
		else
			setSubtitle(noSubtitle ? null : subTitle);
	}

	// установка заголовка и подзаголовка для фрагмента
	public void setTitles(CharSequence title, CharSequence subTitle)
	{
		// The fields are updated even when detached, so getTitle()/getSubtitle() reflect the call.
		this.title = title;
		this.subtitle = subTitle;

		if(getActivity() == null) return;

		// получаем ссылку на панель действий активити, в которой развернут фрагмент
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		// активити имеет панель
		if(actionBar != null)
		{
			// устанавливаем заголовок фрагмента
			actionBar.setTitle(title);
			// устанавливаем подзаголовок фрагмента или очищаем, если подзаголовок не используется
			actionBar.setSubtitle(noSubtitle ? null : subTitle);
		}
	}

	// установка заголовка для фрагмента
	public void setTitle(CharSequence title)
	{
		this.title = title;

		if(getActivity() == null) return;

		// получаем ссылку на панель действий активити, в которой развернут фрагмент
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		// активити имеет панель
		if(actionBar != null)
		{
			// устанавливаем заголовок активити
			actionBar.setTitle(title);
		}
	}

	// установка подзаголовка для фрагмента
	public void setSubtitle(CharSequence subTitle)
	{
		this.subtitle = subTitle;

		if(getActivity() == null) return;

		// получаем ссылку на панель действий активити, в которой развернут фрагмент
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		// активити имеет панель
		if(actionBar != null)
		{
			// устанавливаем подзаголовок фрагмента или очищаем, если подзаголовок не используется
			actionBar.setSubtitle(noSubtitle ? null : subTitle);
		}
	}

	public int getColorPrimary()
	{
		return getActivity() != null ?
			DrawableUtils.primaryColor(getActivity()) :
			R.color.colorPrimary;
	}

	public int getColorAccent()
	{
		return getActivity() != null ?
			DrawableUtils.accentColor(getActivity()) :
			R.color.colorAccent;
	}

	// признак того, что обработчик нажатия "Back" должен быть всегда установлен, иначе "Back" внутрисистемно
	// завершает работу приложения
	@Override
	public boolean backHandled()
	{
		// Always true, so every fragment of this kind stays registered as the "Back" handler while
		// resumed.
		return true;
	}

	// событие для пустого события
	@Subscribe
	public void onEmptyEvent(EventEmpty event)
	{
		// должно быть определено в дочерних объектах
	}

	/**
	 * No-op here. Subclasses override it to show dialogs by key.
	 */
	@Override
	public void onShowMessage(String operationKey, Object object)
	{

	}

	@Override
	public void onHideMessage(String operationKey)
	{

	}
}
