/*
 * Relays a presenter's calls to every attached DocListView while recording each one as a command
 * in the shared viewCommands queue. Views that attach later are brought up to date by replaying
 * the stored commands through apply. Besides progress and error calls, it carries list data
 * (showData), a single JSON document (showDoc), raw bytes to open (openDoc) and the images toggle.
 * Each wrapper method builds its command, passes it to beforeApply, stops if no view is attached,
 * calls every view, then calls afterApply.
 */
package ru.alsano.presentation.view.doc;

import java.util.Iterator;

import moxy.strategy.SkipStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;

public class DocListView$$State extends MvpViewState<DocListView> implements DocListView {
   @Override
   public void showProgress() {
      ShowProgressCommand viewCommand = new ShowProgressCommand();
      // Queued before the view check; AddToEndSingleStrategy removes an earlier
      // ShowProgressCommand and appends this one, so only the latest instance stays.
      this.viewCommands.beforeApply(viewCommand);
      // Returning here skips afterApply as well; the queued command is what a later view receives.
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.showProgress();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void hideProgress() {
      // The tag hideProgress differs from showProgress's tag and both use AddToEndSingleStrategy,
      // so the queue holds at most one of each in call order: show, hide, show leaves [hide,
      // show], and a returning view ends with progress visible.
      HideProgressCommand viewCommand = new HideProgressCommand();
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.hideProgress();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void setError(String error) {
      // SingleStateStrategy empties the queue first, so a queued showData or showDoc is not
      // replayed after setError.
      SetErrorCommand viewCommand = new SetErrorCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.setError(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void _showError(String error) {
      // SkipStrategy stores nothing: with no view attached, this error never reaches any view.
      _showErrorCommand viewCommand = new _showErrorCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view._showError(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showCriticalError(String error) {
      ShowCriticalErrorCommand viewCommand = new ShowCriticalErrorCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.showCriticalError(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showInfo(String error) {
      // The argument named error is passed on as the info text; SkipStrategy means only current
      // views see it.
      ShowInfoCommand viewCommand = new ShowInfoCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.showInfo(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showData(DataJson dataJson) {
      // The DataJson reference is kept in the command and replayed as it is; a new showData call
      // replaces the earlier one in the queue.
      ShowDataCommand viewCommand = new ShowDataCommand(dataJson);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.showData(dataJson);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showDoc(JSONObject doc) {
      // Only the most recent document survives in the queue, since AddToEndSingleStrategy drops an
      // earlier ShowDocCommand before appending.
      ShowDocCommand viewCommand = new ShowDocCommand(doc);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.showDoc(doc);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void openDoc(byte[] b, String name) {
      // openDoc is skipped for replay, so bytes sent while no view is attached are dropped and a
      // reattached view does not reopen the document.
      OpenDocCommand viewCommand = new OpenDocCommand(b, name);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.openDoc(b, name);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showImages() {
      // Queues ShowImagesCommand under the tag images.show; hideImages uses that tag too.
      ShowImagesCommand viewCommand = new ShowImagesCommand();
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.showImages();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void hideImages() {
      // hideImages uses a ByTag skip strategy on the tag it shares with showImages; what it does
      // to a queued ShowImagesCommand is up to that strategy class.
      HideImagesCommand viewCommand = new HideImagesCommand();
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocListView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocListView view = iterator.next();
         view.hideImages();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   /**
    * Same tag as ShowImagesCommand, which is how the two are paired; renaming either tag breaks
    * that link.
    */
   public class HideImagesCommand extends ViewCommand<DocListView> {
      HideImagesCommand() {
         super("images.show", SkipStrategyByTag.class);
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.hideImages();
      }
   }

   public class ShowImagesCommand extends ViewCommand<DocListView> {
      ShowImagesCommand() {
         super("images.show", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.showImages();
      }
   }

   /**
    * The fields hold the byte array and the second argument of openDoc, here called mimeType, and
    * apply passes them back in the same order.
    */
   public class OpenDocCommand extends ViewCommand<DocListView> {
      public final byte[] bytes;
      public final String mimeType;

      OpenDocCommand(byte[] bytes, String mimeType) {
         super("openDoc", SkipStrategy.class);
         this.bytes = bytes;
         this.mimeType = mimeType;
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.openDoc(this.bytes, this.mimeType);
      }
   }

   /**
    * Holds the JSONObject given to showDoc, so replay shows the document the presenter last sent.
    */
   public class ShowDocCommand extends ViewCommand<DocListView> {
      public final JSONObject doc;

      ShowDocCommand(JSONObject doc) {
         super("showDoc", AddToEndSingleStrategy.class);
         this.doc = doc;
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.showDoc(this.doc);
      }
   }

   /**
    * Carries the DataJson passed to showData; the tag showData and AddToEndSingleStrategy keep one
    * such command in the queue.
    */
   public class ShowDataCommand extends ViewCommand<DocListView> {
      public final DataJson dataJson;

      ShowDataCommand(DataJson dataJson) {
         super("showData", AddToEndSingleStrategy.class);
         this.dataJson = dataJson;
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.showData(this.dataJson);
      }
   }

   public class ShowInfoCommand extends ViewCommand<DocListView> {
      public final String error;

      ShowInfoCommand(String error) {
         super("showInfo", SkipStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.showInfo(this.error);
      }
   }

   public class ShowCriticalErrorCommand extends ViewCommand<DocListView> {
      public final String error;

      ShowCriticalErrorCommand(String error) {
         super("showCriticalError", SkipStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.showCriticalError(this.error);
      }
   }

   public class _showErrorCommand extends ViewCommand<DocListView> {
      public final String error;

      _showErrorCommand(String error) {
         super("_showError", SkipStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView._showError(this.error);
      }
   }

   /**
    * Tag setError with SingleStateStrategy: storing it clears every other queued command.
    */
   public class SetErrorCommand extends ViewCommand<DocListView> {
      public final String error;

      SetErrorCommand(String error) {
         super("setError", SingleStateStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.setError(this.error);
      }
   }

   /**
    * Unlike the row view state classes, which give both progress commands one tag, Progress, these
    * two commands use separate tags and the plain AddToEndSingleStrategy.
    */
   public class HideProgressCommand extends ViewCommand<DocListView> {
      HideProgressCommand() {
         super("hideProgress", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.hideProgress();
      }
   }

   public class ShowProgressCommand extends ViewCommand<DocListView> {
      ShowProgressCommand() {
         super("showProgress", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(DocListView mvpView) {
         mvpView.showProgress();
      }
   }
}
