/*
 * Sits between a presenter and the DocRowsView instances attached to it: each view call becomes a
 * command that is first offered to the shared viewCommands queue and then run on every attached
 * view. The nested command classes keep the call's arguments plus a tag and a strategy class.
 * Replaying them through apply restores the screen for a view that attaches after the call.
 */
package ru.alsano.presentation.view.doc;

import java.util.Iterator;

import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class DocRowsView$$State extends MvpViewState<DocRowsView> implements DocRowsView {
   @Override
   public void showProgress() {
      ShowProgressCommand viewCommand = new ShowProgressCommand();
      // Offered to the queue before checking for views, so the call is remembered for a view that
      // attaches afterwards.
      this.viewCommands.beforeApply(viewCommand);
      // No view: stop here, leaving delivery to replay and skipping afterApply.
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocRowsView view = iterator.next();
         view.showProgress();
      }

      // Runs after delivery so the strategy can react to a command that has been applied.
      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void hideProgress() {
      HideProgressCommand viewCommand = new HideProgressCommand();
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocRowsView view = iterator.next();
         view.hideProgress();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void setError(String error) {
      // SingleStateStrategy replaces the whole queue: showProgress() then setError("x") leaves
      // only the error for replay.
      SetErrorCommand viewCommand = new SetErrorCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocRowsView view = iterator.next();
         view.setError(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void _showError(String error) {
      // Skip strategy: nothing is queued, so the message is seen only by views attached right now.
      _showErrorCommand viewCommand = new _showErrorCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocRowsView view = iterator.next();
         view._showError(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showCriticalError(String error) {
      // Not stored for replay; a critical error raised with no view attached is lost.
      ShowCriticalErrorCommand viewCommand = new ShowCriticalErrorCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocRowsView view = iterator.next();
         view.showCriticalError(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showInfo(String info) {
      // The info text goes into ShowInfoCommand.info, which SkipStrategy never keeps in the queue.
      ShowInfoCommand viewCommand = new ShowInfoCommand(info);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocRowsView view = iterator.next();
         view.showInfo(info);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showData() {
      // showData clears the queue like setError, so whichever of the two came last is what a
      // returning view gets: setError("x") then showData() replays only showData.
      ShowDataCommand viewCommand = new ShowDataCommand();
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocRowsView view = iterator.next();
         view.showData();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void forceClose() {
      // forceClose also wipes the queue, so after it nothing earlier is replayed.
      ForceCloseCommand viewCommand = new ForceCloseCommand();
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DocRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DocRowsView view = iterator.next();
         view.forceClose();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   /**
    * Tag forceClose with SingleStateStrategy; it holds no arguments.
    */
   public class ForceCloseCommand extends ViewCommand<DocRowsView> {
      ForceCloseCommand() {
         super("forceClose", SingleStateStrategy.class);
      }

      @Override
      public void apply(DocRowsView mvpView) {
         mvpView.forceClose();
      }
   }

   public class ShowDataCommand extends ViewCommand<DocRowsView> {
      ShowDataCommand() {
         super("showData", SingleStateStrategy.class);
      }

      @Override
      public void apply(DocRowsView mvpView) {
         mvpView.showData();
      }
   }

   /**
    * Its info field is handed back to showInfo by apply.
    */
   public class ShowInfoCommand extends ViewCommand<DocRowsView> {
      public final String info;

      ShowInfoCommand(String info) {
         super("showInfo", SkipStrategy.class);
         this.info = info;
      }

      @Override
      public void apply(DocRowsView mvpView) {
         mvpView.showInfo(this.info);
      }
   }

   /**
    * Tag showCriticalError with SkipStrategy, so this command is never replayed.
    */
   public class ShowCriticalErrorCommand extends ViewCommand<DocRowsView> {
      public final String error;

      ShowCriticalErrorCommand(String error) {
         super("showCriticalError", SkipStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DocRowsView mvpView) {
         mvpView.showCriticalError(this.error);
      }
   }

   public class _showErrorCommand extends ViewCommand<DocRowsView> {
      public final String error;

      _showErrorCommand(String error) {
         super("_showError", SkipStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DocRowsView mvpView) {
         mvpView._showError(this.error);
      }
   }

   /**
    * Stores the error text; apply repeats setError with it when a view attaches.
    */
   public class SetErrorCommand extends ViewCommand<DocRowsView> {
      public final String error;

      SetErrorCommand(String error) {
         super("setError", SingleStateStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DocRowsView mvpView) {
         mvpView.setError(this.error);
      }
   }

   /**
    * Hiding and showing progress both pass the tag Progress, with different strategy classes; the
    * tag is what connects them, so it has to stay identical in both constructors.
    */
   public class HideProgressCommand extends ViewCommand<DocRowsView> {
      HideProgressCommand() {
         super("Progress", OneExecutionAddToEndSingleStrategyByTag.class);
      }

      @Override
      public void apply(DocRowsView mvpView) {
         mvpView.hideProgress();
      }
   }

   /**
    * Pairs with HideProgressCommand through the shared Progress tag.
    */
   public class ShowProgressCommand extends ViewCommand<DocRowsView> {
      ShowProgressCommand() {
         super("Progress", AddToEndSingleStrategyByTag.class);
      }

      @Override
      public void apply(DocRowsView mvpView) {
         mvpView.showProgress();
      }
   }
}
